// Stand-in for com.shockwave.pdfium.util.SizeF of pdfium-android 1.9.2 (excluded: its native libraries cannot load on a desktop JVM): an immutable width x height in fractional pixels.
package com.shockwave.pdfium.util;

public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public Size toSize() { return new Size((int) width, (int) height); }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SizeF)) return false;
        SizeF other = (SizeF) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() { return Float.floatToIntBits(width) ^ Float.floatToIntBits(height); }

    @Override
    public String toString() { return width + "x" + height; }
}
