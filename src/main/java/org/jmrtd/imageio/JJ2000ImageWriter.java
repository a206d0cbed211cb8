package org.jmrtd.imageio;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

import strings.StringDecoder;

import org.jmrtd.jj2000.Bitmap;
import org.jmrtd.jj2000.JJ2000Encoder;

public class JJ2000ImageWriter extends ImageWriter {

	public JJ2000ImageWriter(ImageWriterSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata inData,
			ImageTypeSpecifier imageType,
			ImageWriteParam param) {
		return null;
	}

	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata inData,
			ImageWriteParam param) {
		if (inData instanceof JJ2000Metadata) return inData;
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
			ImageWriteParam param) {
		return new JJ2000Metadata();
	}

	@Override
	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
		return null;
	}

	@Override
	public ImageWriteParam getDefaultWriteParam() {
		JJ2000ImageWriteParam jj2000Param = new JJ2000ImageWriteParam(Locale.getDefault());
		jj2000Param.setBitrate(0.8);
		return jj2000Param;
	}

	@Override
	public void write(IIOMetadata streamMetadata,
			IIOImage image,
			ImageWriteParam param) throws IIOException {
		try {
			JJ2000Metadata metadata = (JJ2000Metadata)image.getMetadata();
			if (metadata == null) {
				metadata = new JJ2000Metadata();
				metadata.setBitRate(0.8);
			}
			double bitRate = metadata.getBitRate();
			if (param != null && (param instanceof JJ2000ImageWriteParam)) {
				JJ2000ImageWriteParam jj2000Param = (JJ2000ImageWriteParam)param;
				bitRate = jj2000Param.getBitRate();
			}
			BufferedImage imageToWrite = toBufferedImage(image.getRenderedImage());
			Object output = getOutput();
			if (output == null || !(output instanceof ImageOutputStream)) throw new IllegalStateException(StringDecoder.decode(35748));
			ImageOutputStream outputImageStream = (ImageOutputStream)output;
			WritableRaster raster = imageToWrite.getRaster();
			if(raster.getTransferType() != DataBuffer.TYPE_BYTE) {
				writeRaster(raster, imageToWrite.getWidth(), imageToWrite.getHeight(), bitRate, outputImageStream);
				return;
			}
			writeByteRaster(raster, imageToWrite.getWidth(), imageToWrite.getHeight(), bitRate, outputImageStream);
		} catch (Throwable t) {
			throw new IIOException(StringDecoder.decode(35749), t);
		}
	}

	private void writeRaster(WritableRaster raster, int width, int height, double bitRate, ImageOutputStream outputImageStream) throws IOException {
		int[] pixels = (int[])raster.getDataElements(0, 0, raster.getWidth(), raster.getHeight(), null);
		writePixels(pixels, width, height, bitRate, outputImageStream);
	}

	private void writeByteRaster(WritableRaster raster, int width, int height, double bitRate, ImageOutputStream outputImageStream) throws IOException {
		byte[] dataElements = (byte[])raster.getDataElements(0, 0,
				raster.getWidth(), raster.getHeight(), null);
		int bands = raster.getNumBands();
		int[] myElements = new int[dataElements.length / bands];
		for (int i = 0; i < myElements.length; i++) {
			int sample = dataElements[i * bands] & 0xff;
			int green = bands >= 3 ? dataElements[i * bands + 1] & 0xff : sample;
			int blue = bands >= 3 ? dataElements[i * bands + 2] & 0xff : sample;
			myElements[i] = 0xff000000 | (sample << 16) | (green << 8) | blue;
		}

		writePixels(myElements, width, height, bitRate, outputImageStream);
	}

	private void writePixels(int[] pixels, int width, int height, double bitRate, ImageOutputStream outputImageStream) throws IOException {
		Bitmap bitmapToEncode = new Bitmap(pixels, width, height, 8, -1, true, 3.0);
		OutputStream jpeg2000Out = new ImageOutputStreamAdapter(outputImageStream);
		JJ2000Encoder.encode(jpeg2000Out, bitmapToEncode, bitRate);
	}

	private BufferedImage toBufferedImage(RenderedImage image) {
		if(image instanceof BufferedImage) {
			return (BufferedImage)image;
		}
		BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		image.copyData(newImage.getRaster());
		return newImage;
	}
}
