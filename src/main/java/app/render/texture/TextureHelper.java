/*
 * Empty package-private class with no members.
 */
package app.render.texture;

class TextureHelper {
}
