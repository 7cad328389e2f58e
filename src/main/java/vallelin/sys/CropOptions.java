/*
 * Holds crop settings: whether cropping is requested and the requested output size in pixels.
 */
package vallelin.sys;

public class CropOptions {
    public boolean cropEnabled = false;
    public int outputWidth = 500;
    public int outputHeight = 500;

    protected CropOptions(){}
}
