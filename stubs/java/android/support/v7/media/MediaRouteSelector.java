/*
 * Stand-in for the Support Library's media router (android.support.v7.media): the routes a callback asks for.
 */
package android.support.v7.media;

/**
 * Which media routes a {@link MediaRouter} callback wants to hear about.
 */
public final class MediaRouteSelector {
}
