package org.jmrtd.imageio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Run by Jpeg2000Test in a child JVM (its name keeps surefire off it): a desktop program using the
 * plugin loads the runtime before ImageIO builds the service providers, whose names are hidden strings.
 */
public class Jpeg2000ImageIOChecks {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void loadRuntime() {
        // run() starts this JVM with java.library.path set to target/native, which is where this
        // library is looked up.
        System.loadLibrary("contoso");
    }

    @Test
    public void writeAndReadRoundTripAnImage() throws Exception {
        roundTrip(BufferedImage.TYPE_INT_RGB);
        // the three-byte colour layout that ImageIO gives for common files
        roundTrip(BufferedImage.TYPE_3BYTE_BGR);
    }

    private void roundTrip(int type) throws Exception {
        BufferedImage image = new BufferedImage(160, 120, type);
        for (int y = 0; y < 120; y++) {
            // Red is x * 3 / 2 (at most 238), green is y * 2 (at most 238) and blue is 100, so no
            // channel spills into the next.
            for (int x = 0; x < 160; x++) image.setRGB(x, y, x * 3 / 2 << 16 | y * 2 << 8 | 100);
        }
        File file = dir.newFile("image" + type + ".jp2");
        // ImageIO.write returns false when no writer answers to the name, so this also checks that
        // the plugin is registered. The name is taken from the provider because it is a hidden
        // string.
        assertTrue(ImageIO.write(image, new JJ2000ImageWriterSpi().getFormatNames()[0], file));

        BufferedImage read = ImageIO.read(file);
        assertEquals(160, read.getWidth());
        assertEquals(120, read.getHeight());
        long difference = 0;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                int a = image.getRGB(x, y), b = read.getRGB(x, y);
                for (int shift = 0; shift < 24; shift += 8) difference += Math.abs((a >> shift & 255) - (b >> shift & 255));
            }
        }
        // The mean difference per channel must stay under 2. The total limit is 160 * 120 * 3 * 2
        // = 115200.
        assertTrue("mean difference " + difference / (160 * 120 * 3.0), difference < 160 * 120 * 3 * 2L);
    }

    @Test
    public void theReaderHasOnlyImage0() throws Exception {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_BYTE_GRAY);
        File file = dir.newFile("grey.jp2");
        ImageIO.write(image, new JJ2000ImageWriterSpi().getFormatNames()[0], file);
        ImageReader reader = new JJ2000ImageReaderSpi().createReaderInstance(null);
        reader.setInput(ImageIO.createImageInputStream(file));
        assertEquals(160, reader.getWidth(0));
        // Only image index 0 exists. Both size queries and reads of any other index are rejected.
        assertThrows(IllegalArgumentException.class, () -> reader.getWidth(1));
        assertThrows(IllegalArgumentException.class, () -> reader.read(1, null));
    }
}
