/*
 * Stores one protected char, letter, for subclasses; it reads as char 0 until setLetter runs.
 */
package com.zenmelia.huimapatient.model;

import java.io.Serializable;

public class IndexerBaseModel implements Serializable {

    protected char letter;

    public char getLetter() {
        return letter;
    }

    public void setLetter(char letter) {
        this.letter = letter;
    }

}
