/**
 * Splits a stored text into pages of fixed-width rows and keeps the current page's rows in an
 * array. The navigation methods change the page index and call showPage, which rebuilds the row
 * array for that index. reset returns all paging state to null and zero. The class also exposes
 * byte tag constants and a static mode field shared by all instances.
 */
public class PageReader {

    public static final byte TAG_1 = 1;
    public static final byte TAG_2 = 2;
    public static final byte TAG_3 = 3;
    public static final byte TAG_4 = 4;
    public static final byte TAG_10 = 10;
    public static final byte TAG_11 = 11;
    public static final byte TAG_11B =11;
    public static final byte TAG_12 = 12;
    public static final byte TAG_14 = 14;
    public static final byte TAG_20 = 20;
    public static final byte TAG_21 = 21;
    public static final byte TAG_22 = 22;
    public static final byte TAG_30 = 30;
    public static final byte TAG_31 = 31;
    public static final byte TAG_32 = 32;
    public static final byte TAG_40 = 40;
    public static final byte TAG_41 = 41;
    public static final byte TAG_42 = 42;
    public static final byte TAG_50 = 50;
    public static final byte TAG_51 = 51;
    public static final byte TAG_52 = 52;
    public static final byte TAG_60 = 60;
    public static final byte TAG_61 = 61;
    public static final byte TAG_62 = 62;
    public static final byte TAG_70 = 70;
    public static final byte TAG_71 = 71;
    public static final byte TAG_72 = 72;
    public static final byte TAG_80 = 80;
    public static final byte TAG_81 = 81;
    public static final byte TAG_82 = 82;
    public static final byte TAG_90 = 90;
    public static final byte TAG_91 = 91;
    public static final byte TAG_92 = 92;
    public static final byte TAG_101 = 101;
    public static final byte TAG_102 = 102;
    public static final byte TAG_103 = 103;
    public static byte mode;

    private String text = null;
    private String[] pageRows = null;
    private byte flags;
    private int lineCount;
    private int pageCount;
    private int rowsPerPage;
    private int pageIndex;
    private int totalChars;
    private int rowWidth;

    private void showPage(int pageIndex) {
        this.pageIndex = pageIndex;
        if (this.pageRows != null) {
            this.pageRows = null;
        }

        // A fresh array is built for each page, so rows from an earlier page never carry over into
        // a shorter one.
        this.pageRows = new String[this.rowsPerPage];

        // Each page covers rowWidth * rowsPerPage characters. Example: with rowWidth 10 and
        // rowsPerPage 3, page 2 starts at character 60, and row 1 spans characters 70 to 79.
        int rangeStartIndex = (this.pageIndex * this.rowWidth) * this.rowsPerPage;
        for(int i = 0; i < this.rowsPerPage; ++i) {
            // the final row takes the rest of the text
            if (this.pageIndex * this.rowsPerPage + (i + 1) == this.totalChars) {
                // The test compares the 1-based overall row number with totalChars. When they
                // match, one-argument substring runs to the end of text and the loop stops,
                // leaving any later slots null.
                this.pageRows[i] = this.text.substring(rangeStartIndex + this.rowWidth * i);
                break;
            }

            // Otherwise the row is exactly rowWidth characters long; substring throws
            // StringIndexOutOfBoundsException if text ends before that end index.
            this.pageRows[i] = this.text.substring(rangeStartIndex + this.rowWidth * i, rangeStartIndex + this.rowWidth * i + this.rowWidth);
        }

    }

    public int nextPage() {
        // Returns -1 without moving when already on the last page; otherwise the pre-increment
        // advances pageIndex and the new index is returned.
        if (this.pageIndex + 1 == this.pageCount) {
            return -1;
        } else {
            this.showPage(++this.pageIndex);
            return this.pageIndex;
        }
    }

    public int previousPage() {
        // -2 marks the first-page boundary, distinct from nextPage's -1, so a caller can tell
        // which end was reached.
        if (this.pageIndex == 0) {
            return -2;
        } else {
            this.showPage(--this.pageIndex);
            return this.pageIndex;
        }
    }

    public void firstPage() {
        this.showPage(0);
    }

    public void lastPage() {
        // The last valid index is pageCount - 1; for example, a pageCount of 4 shows page 3.
        this.showPage(this.pageCount - 1);
    }

    /**
     * pageRows stays null until one of the navigation methods builds it again.
     */
    public void reset() {
        this.text = null;
        this.pageRows = null;
        this.flags = 0;
        this.lineCount = 0;
        this.pageCount = 0;
        this.rowsPerPage = 0;
        this.pageIndex = 0;
        this.totalChars = 0;
        this.rowWidth = 0;
    }
}
