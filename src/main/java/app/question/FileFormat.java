/*
 * Format codes for cached attachments; recorded audio uses RF_AUDIO_AMRNB.
 */
package app.question;

public enum FileFormat {
	
	RF_UNKNOWN,
	RF_IMAGE_JPG,
	RF_IMAGE_GIF,
	RF_IMAGE_PNG,
	RF_IMAGE_ICO,
	RF_AUDIO_AMRNB;
	
}
