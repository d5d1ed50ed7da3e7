package catalog.nails.egorkovv.nails;

/**
 * One grid entry: the drawable id of an image.
 */
public class CreateList {

    private Integer image_ID;

    public void setImage_ID(Integer image_ID) {
        this.image_ID = image_ID;
    }
}
