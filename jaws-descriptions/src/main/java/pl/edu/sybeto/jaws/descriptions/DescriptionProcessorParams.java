package pl.edu.sybeto.jaws.descriptions;

/**
 * The year range that a DescriptionProcessor falls back to when a description's own year finds
 * nothing; either bound may be null.
 */
public class DescriptionProcessorParams {

    private final Integer yearFrom;

    private final Integer yearTo;

    public DescriptionProcessorParams(Integer yearStart, Integer yearEnd) {
        this.yearFrom = yearStart;
        this.yearTo = yearEnd;
    }

    public Integer getYearFrom() {
        return yearFrom;
    }

    public Integer getYearTo() {
        return yearTo;
    }
}
