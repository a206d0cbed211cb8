package nl.galtatia.euedl.lds;

/**
 * A driving category of an eDL's DG1, held on the chip as the text
 * {@code category;DDMMYYYY issue;DDMMYYYY expiry;code;sign;value}.
 */
public class CategoryInfo {

    private final String category;
    private final String doi;
    private final String doe;
    private final String code;
    private final String sign;
    private final String value;

    public CategoryInfo(String category, String doi, String doe) {
        // Code, sign and value default to empty, so toText gives e.g. "B;01012020;01012030;;;".
        this(category, doi, doe, "", "", "");
    }

    CategoryInfo(String category, String doi, String doe, String code, String sign, String value) {
        this.category = category;
        this.doi = doi;
        this.doe = doe;
        this.code = code;
        this.sign = sign;
        this.value = value;
    }

    static CategoryInfo parse(String text) {
        // A limit of -1 keeps trailing empty fields. Missing fields become empty, and any fields
        // past the sixth are dropped.
        String[] fields = text.split(";", -1);
        return new CategoryInfo(field(fields, 0), field(fields, 1), field(fields, 2), field(fields, 3), field(fields, 4), field(fields, 5));
    }

    private static String field(String[] fields, int index) {
        return index < fields.length ? fields[index] : "";
    }

    String toText() {
        return category + ";" + doi + ";" + doe + ";" + code + ";" + sign + ";" + value;
    }

    public String getCategory() {
        return category;
    }

    /** Date of issue, DDMMYYYY, or empty. */
    public String getDoI() {
        return doi;
    }

    /** Date of expiry, DDMMYYYY, or empty. */
    public String getDoE() {
        return doe;
    }
}
