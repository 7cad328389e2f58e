/*
 * Kinds of resource a CacheFile can hold; RT_UNKNONW is its default.
 */
package app.question;

public enum ResourceType {
	RT_UNKNONW,
	RT_IMAGE,
	RT_AUDIO
}
