package me.compath.pensta.model;

/**
 *
 * stamps in each row of ListView
 *
 */
public class StampsInRow {

    /**
     * Stamp numbers for one row, at most three used.
     */
    private int[] stampAry;

    public int[] getStampAry() {
        return stampAry;
    }

    public void setStampAry(int[] stampAry) {
        this.stampAry = stampAry;
    }

}
