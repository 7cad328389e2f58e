package app.question;

/**
 * One points gift of the account: small (imageUrl/imagePath) and large (image2Url/image2Path)
 * image, name, count and status.
 */
public class GiftItem {
	public long giftId = 0;
	public long accountId = 0;
	public int count = 0;
	public int status = 0;
	public String name = "";
	public String imageUrl = "";
	public String image2Url = "";
	public String imagePath = "";
	public String image2Path = "";
}
