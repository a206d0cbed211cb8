package org.jmrtd.imageio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jmrtd.jj2000.Bitmap;
import org.jmrtd.jj2000.JJ2000Decoder;
import org.jnbis.WSQDecoder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The JPEG 2000 programs and the ImageIO plugin are desktop code that loads libcontoso into the
 * application class loader; the Robolectric tests of this JVM have it in their sandbox's loader, so
 * whatever needs the runtime runs in a child JVM, as the README runs the programs.
 */
public class Jpeg2000Test {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static final int W = 96, H = 64;

    @Test
    public void theProgramsEncodeAnImageAndDecodeItBackCloseToTheOriginal() throws Exception {
        byte[] rgb = new byte[W * H * 3];
        for (int i = 0; i < W * H; i++) {
            int x = i % W, y = i / W;
            // Red runs from 0 to 255 across the width (x * 255 / 95) and green from 0 to 255 down
            // the height (y * 255 / 63). Values above 127 wrap to negative bytes, and & 255 undoes
            // that when they are compared.
            rgb[3 * i] = (byte) (x * 255 / (W - 1));
            rgb[3 * i + 1] = (byte) (y * 255 / (H - 1));
            // The sine keeps blue within 28..228, so it fits in a byte without clipping.
            rgb[3 * i + 2] = (byte) (128 + 100 * Math.sin(x / 9.0 + y / 13.0));
        }
        File in = dir.newFile("in.ppm"), jp2 = new File(dir.getRoot(), "out.jp2"), back = new File(dir.getRoot(), "back.ppm");
        // Binary PPM: the header "P6\n96 64\n255\n" followed by three bytes per pixel, row by row.
        Files.write(in.toPath(), concat(("P6\n" + W + " " + H + "\n255\n").getBytes(StandardCharsets.US_ASCII), rgb));

        assertEquals(0, run("JJ2KEncoder", "-i", in.getPath(), "-o", jp2.getPath(), "-file_format", "on", "-rate", "2").exit);
        assertEquals(0, run("JJ2KDecoder", "-i", jp2.getPath(), "-o", back.getPath()).exit);

        byte[] decoded = Files.readAllBytes(back.toPath());
        byte[] header = ("P6\n" + W + " " + H + "\n255\n").getBytes(StandardCharsets.US_ASCII);
        // The decoder program must write exactly the same header, because the samples are taken to
        // start right after it.
        assertArrayEquals(header, Arrays.copyOf(decoded, header.length));
        byte[] samples = Arrays.copyOfRange(decoded, header.length, decoded.length);
        long difference = 0;
        for (int i = 0; i < rgb.length; i++) difference += Math.abs((rgb[i] & 255) - (samples[i] & 255));
        // The mean difference must stay under 2 per sample. There are 18432 samples, so the limit
        // is 36864.
        assertTrue("mean difference " + difference / (double) rgb.length, difference < rgb.length * 2L);

        // JJ2000Decoder decodes the same file to the same pixels as the decoder program
        Bitmap bitmap;
        try (InputStream stream = new FileInputStream(jp2)) {
            bitmap = JJ2000Decoder.decode(stream);
        }
        assertEquals(W, bitmap.getWidth());
        assertEquals(H, bitmap.getHeight());
        for (int i = 0; i < W * H; i++) {
            // Alpha is opaque and the colour must match the program's output exactly, with no
            // tolerance.
            int argb = 0xff000000 | (samples[3 * i] & 255) << 16 | (samples[3 * i + 1] & 255) << 8 | (samples[3 * i + 2] & 255);
            assertEquals("pixel " + i, argb, bitmap.getPixels()[i]);
        }
    }

    @Test
    public void eachProgramWithoutArgumentsPrintsItsUsageAndExits1() throws Exception {
        Run encoder = run("JJ2KEncoder"), decoder = run("JJ2KDecoder");
        assertEquals(1, encoder.exit);
        // The usage lines are hidden strings. Here they print as their tokens, "s" followed by the
        // number.
        assertEquals("s11141\ns11142\n", encoder.output);
        assertEquals(1, decoder.exit);
        assertEquals("s8663\ns8664\n", decoder.output);
    }

    @Test
    public void imageIOReachesTheReaderAndWriter() throws Exception {
        Run checks = run("org.junit.runner.JUnitCore", Jpeg2000ImageIOChecks.class.getName());
        // The child's JUnit report is the failure message, so a failing check there shows up here.
        assertEquals(checks.output, 0, checks.exit);
    }

    @Test
    public void wsqDecoderDecodesAWsqImage() throws Exception {
        org.jnbis.Bitmap bitmap = WSQDecoder.decode(new ByteArrayInputStream(flatWsq(64, 48, 117)));
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
        byte[] expected = new byte[64 * 48];
        Arrays.fill(expected, (byte) 117);
        // Every pixel is the shift, 117, because the only coded coefficient is zero.
        assertArrayEquals(expected, bitmap.getPixels());
    }

    /**
     * A WSQ file (jnbis has no encoder): 9/7 filter table, quantisation with only subband 0 coded,
     * one Huffman table, the frame header (pixel = coefficient * 1 + shift) and one block holding a
     * single zero coefficient; so every pixel is the shift.
     */
    private static byte[] flatWsq(int width, int height, int shift) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0xffa0);
        out.writeShort(0xffa4); out.writeShort(58); out.writeByte(7); out.writeByte(9);
        for (long tap : new long[] {852698679, 377402855, -110624404, -23849465, 37828455, 788485616, -418092273, -40689417, 64538882}) {
            out.writeByte(tap < 0 ? 1 : 0); out.writeByte(9); out.writeInt((int) Math.abs(tap));
        }
        out.writeShort(0xffa5); out.writeShort(389); out.writeByte(0); out.writeShort(0);
        for (int subband = 0; subband < 64; subband++) {
            out.writeByte(0); out.writeShort(subband == 0 ? 1 : 0); out.writeByte(0); out.writeShort(0);
        }
        out.writeShort(0xffa6); out.writeShort(21); out.writeByte(0);
        out.write(new byte[] {0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}); out.write(new byte[] {1, (byte) 181});
        out.writeShort(0xffa2); out.writeShort(17); out.writeByte(0); out.writeByte(255);
        out.writeShort(height); out.writeShort(width); out.writeByte(0); out.writeShort(shift); out.writeByte(0); out.writeShort(1);
        out.writeByte(2); out.writeShort(0);
        out.writeShort(0xffa3); out.writeShort(3); out.writeByte(0);
        out.writeByte(0x3f);
        out.writeShort(0xffa1);
        return bytes.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] joined = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, joined, a.length, b.length);
        return joined;
    }

    static class Run {
        int exit;
        String output;
    }

    /** Runs a class in a child JVM the way the README runs the programs (target/classes first). */
    static Run run(String... mainAndArgs) throws Exception {
        // test-classes comes ahead of classes, so a class in both resolves to the test copy.
        // target/test.classpath must exist, or readAllBytes throws.
        String classPath = "target/test-classes" + File.pathSeparator + "target/classes" + File.pathSeparator
                + new String(Files.readAllBytes(new File("target/test.classpath").toPath()), StandardCharsets.UTF_8).trim();
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-Djava.library.path=target/native", "-cp", classPath));
        command.addAll(Arrays.asList(mainAndArgs));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Run run = new Run();
        // The output is read to its end before waitFor, so the child cannot block on a full pipe.
        // stderr is merged into it, so one stream carries everything.
        run.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        run.exit = process.waitFor();
        return run;
    }
}
