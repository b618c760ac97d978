package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A table whose rows are data-model objects, held in memory: read from a GBIN file or added, then gone through
 * row by row, or written to an XML file.
 */
public class GaiaRootGaiaTable {

    private final List<GaiaRoot> contents = new ArrayList<GaiaRoot>();

    private int current = -1;

    public GaiaRootGaiaTable() {
    }

    /**
     * Reads all the objects of a GBIN file.
     */
    public GaiaRootGaiaTable(String gbinFile) throws GaiaException {
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(new File(gbinFile));
        try {
            reader.readAllToList(contents);
        } finally {
            reader.close();
        }
    }

    /**
     * Moves to the next row.
     * 
     * @return false when there is no more row
     */
    public boolean next() {
        if (current < contents.size()) {
            current++;
        }
        return current < contents.size();
    }

    /**
     * @return the object of the current row
     */
    public GaiaRoot getRow() {
        return contents.get(current);
    }

    public void addRow(GaiaRoot row) {
        contents.add(row);
    }

    public void addRow(List<? extends GaiaRoot> newRows) {
        contents.addAll(newRows);
    }

    public List<GaiaRoot> getContents() {
        return contents;
    }

    /**
     * Writes the objects to an XML file (java.beans XML encoding of the list).
     */
    public void writeToFile(String fileName) throws GaiaDataAccessException {
        try (XMLEncoder out = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(fileName)))) {
            out.writeObject(contents);
        } catch (IOException e) {
            throw new GaiaDataAccessException("Cannot write " + fileName, e);
        }
    }
}
