package app.question;

/**
 * One "love help" entry of the FAQ list: small (imageUrl/imagePath) and large
 * (image2Url/image2Path) image, name and remark.
 */
public class FaqItem {
	public long id = 0;
	public String imageUrl = "";
	public String image2Url = "";
	public String name = "";
	public String remark = "";
	public String imagePath = "";
	public String image2Path = "";
	public boolean enabled = false;
}
