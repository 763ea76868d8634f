/*
 * Empty interface that image loaders implement; it declares no methods.
 */
package com.ralvenex.befriend.image;

public interface ImageLoader {
}
