/*
 * Stand-in for org.jmrtd.jj2000.JJ2000Decoder (JMRTD's JPEG 2000 wrapper, not served by Maven
 * Central): decodes a JP2 file or a bare JPEG 2000 codestream with edu.ucar:jj2000 into a Bitmap
 * of opaque ARGB pixels (grey when the image has fewer than three components).
 */
package org.jmrtd.jj2000;

import java.io.IOException;
import java.io.InputStream;

import colorspace.ColorSpace;
import jj2000.j2k.codestream.HeaderInfo;
import jj2000.j2k.codestream.reader.BitstreamReaderAgent;
import jj2000.j2k.codestream.reader.HeaderDecoder;
import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.decoder.DecoderSpecs;
import jj2000.j2k.fileformat.reader.FileFormatReader;
import jj2000.j2k.image.BlkImgDataSrc;
import jj2000.j2k.image.Coord;
import jj2000.j2k.image.DataBlkInt;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.invcomptransf.InvCompTransf;
import jj2000.j2k.io.RandomAccessIO;
import jj2000.j2k.util.ISRandomAccessIO;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.wavelet.synthesis.InverseWT;

public class JJ2000Decoder {

	public static Bitmap decode(InputStream in) throws IOException {
		ParameterList defaults = new ParameterList();
		for (String[] parameter : Decoder.getAllParameters()) {
			if (parameter[3] != null) defaults.put(parameter[0], parameter[3]);
		}
		ParameterList pl = new ParameterList(defaults);
		pl.put("verbose", "off");

		RandomAccessIO io = new ISRandomAccessIO(in);
		FileFormatReader fileFormat = new FileFormatReader(io);
		fileFormat.readFileFormat();
		if (fileFormat.JP2FFUsed) io.seek(fileFormat.getFirstCodeStreamPos());

		HeaderInfo headerInfo = new HeaderInfo();
		HeaderDecoder header = new HeaderDecoder(io, pl, headerInfo);
		int componentCount = header.getNumComps();
		int[] depths = new int[componentCount];
		for (int c = 0; c < componentCount; c++) depths[c] = header.getOriginalBitDepth(c);
		DecoderSpecs specs = header.getDecoderSpecs();
		BitstreamReaderAgent bitstream = BitstreamReaderAgent.createInstance(io, header, pl, specs, false, headerInfo);
		InverseWT wavelet = InverseWT.createInstance(
				header.createDequantizer(header.createROIDeScaler(header.createEntropyDecoder(bitstream, pl), pl, specs), depths, specs), specs);
		wavelet.setImgResLevel(bitstream.getImgRes());
		BlkImgDataSrc image = new InvCompTransf(new ImgDataConverter(wavelet, 0), specs, depths, pl);
		if (fileFormat.JP2FFUsed) {
			try {
				ColorSpace colorSpace = new ColorSpace(io, header, pl);
				image = header.createColorSpaceMapper(header.createPalettizedColorSpaceMapper(
						header.createResampler(header.createChannelDefinitionMapper(image, colorSpace), colorSpace), colorSpace), colorSpace);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		}

		int width = image.getImgWidth();
		int height = image.getImgHeight();
		int[] pixels = new int[width * height];
		int[] shifts = { 16, 8, 0 };
		int[] components = componentCount < 3 ? new int[] { 0, 0, 0 } : new int[] { 0, 1, 2 };
		Coord tiles = image.getNumTiles(null);
		for (int ty = 0; ty < tiles.y; ty++) {
			for (int tx = 0; tx < tiles.x; tx++) {
				image.setTile(tx, ty);
				for (int i = 0; i < 3; i++) {
					int c = components[i];
					int tile = image.getTileIdx();
					DataBlkInt block = new DataBlkInt(0, 0, image.getTileCompWidth(tile, c), image.getTileCompHeight(tile, c));
					block = (DataBlkInt)image.getInternCompData(block, c);
					int offsetX = image.getCompULX(c) - image.getImgULX();
					int offsetY = image.getCompULY(c) - image.getImgULY();
					int bits = image.getNomRangeBits(c);
					int fixedPoint = image.getFixedPoint(c);
					int max = (1 << bits) - 1;
					for (int y = 0; y < block.h; y++) {
						for (int x = 0; x < block.w; x++) {
							int value = (block.data[block.offset + y * block.scanw + x] >> fixedPoint) + (1 << (bits - 1));
							value = Math.max(0, Math.min(max, value));
							value = bits > 8 ? value >> (bits - 8) : value << (8 - bits);
							pixels[(offsetY + y) * width + offsetX + x] |= 0xff000000 | (value << shifts[i]);
						}
					}
				}
			}
		}
		int bitsPerPixel = 0;
		for (int depth : depths) bitsPerPixel += depth;
		return new Bitmap(pixels, width, height, 8, bitsPerPixel, !specs.wfs.isReversible(0, 0),
				width * (double)height * bitsPerPixel / (8.0 * bitstream.getActualNbytes()));
	}
}
