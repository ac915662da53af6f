/*
 * Checks that DapModelBoard, built from a parsed puzzle and a parsed save, gives the expected
 * lines, dot count and solved state. Each test parses the same puzzle with two coloured paths
 * (three dots and two dots) together with a save whose path elements list the joined dot ids.
 * board() runs both through one SAX parser and then calls init.
 */
package com.valvodex.dotapix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvodex.dotapix.format.DapFormatData;
import com.valvodex.dotapix.format.DapFormatSave;

import org.junit.Test;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class DapModelBoardTest {

    // Two paths in two colours, as VolumeParserHandler stores a multi-line puzzle.
    private static final String DATA = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<spzcaf:puzzle xmlns:spzcaf=\"valvodex.com/xsd/puzzle/caf\">\n<header>\n<code family=\"DAP\" variant=\"3\" model=\"1.1\"/>"
            + "<properties>\n<numeric name=\"width\" value=\"30\"/><numeric name=\"height\" value=\"20\"/><numeric name=\"dots\" value=\"5\"/></properties></header>\n"
            + "<data>\n<palette>\n<color rgb=\"C02020\"/><color rgb=\"2040C0\"/></palette>\n"
            + "<path totalPoints=\"3\">\n<dot id=\"1\" color=\"0\" x=\"2\" y=\"2\"/><dot id=\"2\" color=\"0\" x=\"28\" y=\"2\"/><dot id=\"3\" color=\"0\" x=\"28\" y=\"10\"/></path>\n"
            + "<path totalPoints=\"2\">\n<dot id=\"1\" color=\"1\" x=\"2\" y=\"12\"/><dot id=\"2\" color=\"1\" x=\"28\" y=\"12\"/></path></data></spzcaf:puzzle>";

    private static String save(String paths) {
        // The header always says solved="false", so a solved result in the tests comes from the
        // joined paths, not from this flag.
        return "<save><header><time total=\"125\" lastSave=\"2024-05-01T10:20:30Z\"/><flags solved=\"false\"/></header><data>" + paths + "</data></save>";
    }

    // Parses both as Dot_a_PixApplication.calculatePuzzleProgress does.
    private static DapModelBoard board(DapFormatData data, String save) throws Exception {
        // One parser handles both documents in turn, each with its own handler.
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        parser.parse(new InputSource(new StringReader(DATA)), data);
        DapFormatSave dapSave = new DapFormatSave();
        parser.parse(new InputSource(new StringReader(save)), dapSave);
        DapModelBoard board = new DapModelBoard();
        board.init(data, dapSave);
        return board;
    }

    @Test
    public void partlyJoinedPuzzleGivesItsLinesAndDotCount() throws Exception {
        DapFormatData data = new DapFormatData();
        DapModelBoard board = board(data, save("<path>1 2 3</path><path>1</path>"));

        // Width, height and the dot count come from the header properties, and each palette rgb
        // text becomes an int: C02020 gives 0xC02020.
        assertEquals(30, data.getWidth());
        assertEquals(20, data.getHeight());
        assertEquals(Arrays.asList(0xC02020, 0x2040C0), data.getPalette());
        assertEquals(5, board.getSourceDotsCount());
        assertEquals(2, board.getLines().size());
        DapModelBoard.DapModelLine line = board.getLines().get(1);
        assertEquals(Arrays.asList(28, 2, 28, 10, 0),
                Arrays.asList(line.getX1(), line.getY1(), line.getX2(), line.getY2(), line.getColorId()));
        assertFalse(board.getIsSolved());
    }

    @Test
    public void fullyJoinedPuzzleIsSolved() throws Exception {
        DapModelBoard board = board(new DapFormatData(), save("<path>1 2 3</path><path>1 2</path>"));

        // "1 2" on the second path adds a third line, from (2,12) to (28,12) in colour 1. Every
        // dot is then joined, so the board is solved even though the save's flag says false.
        assertEquals(3, board.getLines().size());
        assertEquals(1, board.getLines().get(2).getColorId());
        assertEquals(12, board.getLines().get(2).getY2());
        assertTrue(board.getIsSolved());
    }

    @Test
    public void saveWithoutPathsGivesNoLinesAndIsNotSolved() throws Exception {
        DapModelBoard board = board(new DapFormatData(), save("<empty/>"));

        // A data element with no path children yields no lines and an unsolved board.
        assertTrue(board.getLines().isEmpty());
        assertFalse(board.getIsSolved());
    }
}
