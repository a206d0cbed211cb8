/*
 * Gathers app, chip, device, document, exception, library, MRZ OCR, NFC, metadata, VIZ and API
 * sections into one timestamped message. Each new instance gets a random UUID identifier and the
 * current time in milliseconds, while every section stays null until set. Lombok supplies
 * accessors and equality that includes superclass state.
 */
package nl.galtatia.logging.data;

import java.util.List;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import nl.galtatia.logging.data.lds.datagroups.Document;

import strings.StringDecoder;

@EqualsAndHashCode(callSuper = true)
public class LogMessage extends Timestamped<LogMessage> {
    private final static long serialVersionUID = 0L;

    // Registers this class with the string decoder
    static {
        StringDecoder.register(LogMessage.class, 1718);
    }

    public LogMessage() {
        // Passing its own class routes plain instances through the same protected constructor that
        // subclasses use, so identifier and timestamp are always assigned.
        this(LogMessage.class);
    }

    @Setter
    @Getter
    private App app;

    @Setter
    @Getter
    private Chip chip;

    @Setter
    @Getter
    private DeviceInfo deviceInfo;

    @Setter
    @Getter
    private Document document;

    @Setter
    @Getter
    protected List<ExceptionLogItem> exceptionLogItems;

    @Setter
    @Getter
    private UUID identifier;

    @Setter
    @Getter
    private Lib lib;

    @Setter
    @Getter
    private MRZOCR MRZOCR;

    @Setter
    @Getter
    private NFC NFC;

    @Setter
    @Getter
    private DocumentMetadata documentMetadata;

    @Setter
    @Getter
    private VIZ viz;

    @Setter
    @Getter
    private API api;

    protected LogMessage(Class<? extends LogMessage> clazz) {
        super(clazz);
        // Because each instance draws a random UUID, two messages with identical sections compare
        // unequal unless the identifier is overwritten through its setter.
        setIdentifier(UUID.randomUUID());
        setTimestamp(System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return StringDecoder.decode(33407) + getApp() + StringDecoder.decode(33408) + getChip()
                + StringDecoder.decode(33409) + getDeviceInfo() + StringDecoder.decode(33410) + getDocument()
                + StringDecoder.decode(33411) + getExceptionLogItems() + StringDecoder.decode(33412)
                + getIdentifier() + StringDecoder.decode(33413) + getLib() + StringDecoder.decode(33414)
                + getMRZOCR() + StringDecoder.decode(33415) + getNFC() + StringDecoder.decode(33416)
                + getDocumentMetadata() + StringDecoder.decode(33417) + getViz() + StringDecoder.decode(33418)
                + getApi() + StringDecoder.decode(33419);
    }
}
