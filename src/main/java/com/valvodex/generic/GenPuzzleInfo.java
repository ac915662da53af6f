/*
 * Plain mutable holder of puzzle descriptor strings plus a nullable mask value.
 */
package com.valvodex.generic;

class GenPuzzleInfo {

    public String puzzleModel;
    public String puzzleId;
    public String puzzleName;
    public String puzzleDifficulty;
    public String puzzleSize;
    public String puzzleDots;
    public String puzzleIdVariant;
    public Integer mask;
}
