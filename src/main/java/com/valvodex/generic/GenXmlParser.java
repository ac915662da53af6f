package com.valvodex.generic;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

import androidx.annotation.NonNull;

public class GenXmlParser  {

    /**
     * Volume download parsed data.
     */
    public interface VolumeData {
        @NonNull
        ArrayList<String> getPuzzleIds();

        @NonNull
        ArrayList<Integer> getPuzzleMasks();

        @NonNull
        String getNextUpdateDate();
    }

    /**
     * Puzzle info download parsed data.
     */
    public interface PuzzleInfoData {
        @NonNull
        String getPuzzleSize();

        @NonNull
        String getPuzzleModel();

        @NonNull
        String getPuzzleDots();

        @NonNull
        String getPuzzleVariant();

        @NonNull
        String getPuzzleDifficulty();

        @NonNull
        String getPuzzleName();

    }

    /**
     * Puzzle Ids update download parsed data.
     */
    public interface PuzzleIdsData {
        @NonNull
        ArrayList<String> getVolumePuzzleId();

        @NonNull
        String nextUpdateDate();
    }

    /**
     * Save state download parsed data.
     */
    public interface SaveData {
        @NonNull
        String getSolved();

        @NonNull
        String getEmpty();

        @NonNull
        String getTimeTotal();

        @NonNull
        String getLastSaveDate();
    }


    private static final GenXmlParser shared = new GenXmlParser();

    public static GenXmlParser getSharedParser()
    {
        return shared;
    }

    private GenXmlParser() {
    }


    // Parsers

    /**
     *
     * @param inputStream Volume data stream
     * @return Parsed volume data.
     * @throws Exception On parser creation or parsing failure.
     */
    public VolumeData volumeParser(InputStream inputStream) throws Exception {
        /* Get a SAXParser from the SAXParserFactory. */
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        final SAXParser sp = spf.newSAXParser();
        final VolumeParserHandler handler = new VolumeParserHandler();

        sp.parse(inputStream, handler);
        return handler;
    }

    /**
     *
     * @param inputStream Puzzle info data stream
     * @return Parsed puzzle info data.
     * @throws Exception On parser creation or parsing failure.
     */
    public PuzzleInfoData puzzleInfoParser(InputStream inputStream) throws Exception {
        /* Get a SAXParser from the SAXParserFactory. */
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        final SAXParser sp = spf.newSAXParser();
        final PuzzleInfoParserHandler handler = new PuzzleInfoParserHandler();

        sp.parse(inputStream, handler);
        return handler;
    }

    /**
     *
     * @param inputStream  Puzzle Ids update data stream
     * @return Parsed puzzle ids data.
     * @throws Exception On parser creation or parsing failure.
     */
    public PuzzleIdsData puzzleIdsParser(InputStream inputStream) throws Exception {
        /* Get a SAXParser from the SAXParserFactory. */
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        final SAXParser sp = spf.newSAXParser();
        final PuzzleIdsParserHandler handler = new PuzzleIdsParserHandler();

        sp.parse(inputStream, handler);
        return handler;
    }

    /**
     *
     * @param data Save state XML string
     * @return Parsed save state data.
     * @throws Exception On parser creation or parsing failure.
     */
    public SaveData saveParser(String data) throws Exception {
        /* Get a SAXParser from the SAXParserFactory. */
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        final SAXParser sp = spf.newSAXParser();
        final SaveHandler handler = new SaveHandler();

        sp.parse(new InputSource(new StringReader(data)), handler);
        return handler;
    }

}
