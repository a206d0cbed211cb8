/*
 * Stand-in for org.jmrtd.imageio.JJ2000MetadataFormat (JMRTD's JPEG 2000 ImageIO plugin, not
 * served by Maven Central): JJ2000Metadata names this class as its native metadata format class;
 * no caller asks for the format itself.
 */
package org.jmrtd.imageio;

public class JJ2000MetadataFormat {
}
