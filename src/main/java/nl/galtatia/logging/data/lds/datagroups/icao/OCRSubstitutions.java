/*
 * Records one OCR correction, pairing the text as recognized with its correct form, with Lombok
 * accessors and a decoder-built text form.
 */
package nl.galtatia.logging.data.lds.datagroups.icao;

import java.io.Serializable;

import lombok.Data;
import strings.StringDecoder;

@Data
public class OCRSubstitutions implements Serializable {
  private String recognized;
  private String correct;

  @Override
  public String toString() {
    return StringDecoder.decode(11025) + recognized + StringDecoder.decode(11026) + correct + StringDecoder.decode(11027);
  }
}
