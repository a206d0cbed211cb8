package nl.galtatia.mrtd.model;

import nl.galtatia.mrtd.util.Completable;

/** Decodes an {@link Image} into objects of one class (see {@link Image#addDecoder}). */
public interface ImageDecoder<T> {

    /**
     * Must be the class of the values decodeImage delivers.
     */
    Class<T> getReturnType();

    Completable<T> decodeImage(Image image);
}
