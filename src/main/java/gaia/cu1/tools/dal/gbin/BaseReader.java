package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract helper implementation of some of the methods in the {@link GbinReader} interface. The
 * records of the entry read by a subclass are held in memory in a list.
 *
 * @param <E> A sub-type of {@link GaiaRoot}
 */
public abstract class BaseReader<E extends GaiaRoot> implements GbinReader<E> {

    /** The entry records. */
    private ArrayList<E> contents;

    /** An index into the list of contents corresponding to the current entry record. */
    private int currentEntryRecord = 0;

    /** The input stream, either a buffered stream over the file or the stream supplied by the caller. */
    private InputStream inputStream = null;

    /** The input gbin file. */
    private File file = null;

    /**
     * Create a reader based on the provided input file name.
     * 
     * @param fileName A {@link String} holding the name of the input file.
     * @throws GaiaDataAccessException if there is a problem reading the file.
     */
    public BaseReader(final String fileName) throws GaiaDataAccessException {
        this(new File(fileName));
    }

    /**
     * Create a reader based on the provided input file.
     * 
     * @param file The input gbin file
     * @throws GaiaDataAccessException if there is a problem reading the file.
     */
    public BaseReader(final File file) throws GaiaDataAccessException {
        this.file = file;
        // canRead() is also false for a file that does not exist, so both cases fail here before
        // any stream is opened.
        if (!this.file.canRead()) {
            throw new GaiaDataAccessException("File " + file.getAbsolutePath()
                    + " doesn't exist or is not readable");
        }
        try {
            FileInputStream fis = new FileInputStream(this.file);
            this.inputStream = new BufferedInputStream(fis);
        } catch (FileNotFoundException e) {
            throw new GaiaDataAccessException("Error reading file " + this.file, e);
        }
    }

    /**
     * Create a reader for the provided input stream.
     * 
     * @param is The input stream.
     */
    public BaseReader(final InputStream is) {
        // The caller owns this stream, and file stays null so that close() leaves it open.
        this.inputStream = is;
        this.file = null;
    }

    /**
     * Gives subclasses access to the input stream to be read.
     */
    protected InputStream getInputStream() {
        return this.inputStream;
    }

    /**
     * Subclasses should set the entry record contents.
     * @param contents the contents to set
     */
    protected void setContents(final ArrayList<E> contents) {
        this.contents = contents;
    }

    /**
     * Closes the input stream if this reader opened it from a file.
     * 
     * {@inheritDoc}
     * @see gaia.cu1.tools.dal.gbin.GbinReader#close()
     * 
     */
    public void close() throws GaiaDataAccessException {
        // Only a stream this reader opened from a file is closed; a stream supplied by the caller
        // must be closed by the caller.
        if (this.file != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                throw new GaiaDataAccessException(e);
            }
        }
    }

    /**
     * 
     * {@inheritDoc}
     * @see gaia.cu1.tools.dal.gbin.GbinReader#getCount()
     * 
     */
    public long getCount() throws GaiaDataAccessException {
        throw new UnsupportedOperationException();
    }

    /**
     * Determine whether there are more entries in the gbin file, returns true if either the contents list
     * contains contents not already delivered to the caller, or the next entry could be loaded.
     * 
     * {@inheritDoc}
     * @see gaia.cu1.tools.dal.gbin.GbinReader#hasNext()
     * 
     */
    public boolean hasNext() throws GaiaDataAccessException {
        // Still working on current entry
        if (this.contents != null && this.currentEntryRecord < this.contents.size()) {
            // Records of the current entry are still undelivered, so no new entry is read and the
            // position is kept.
            return true;
        } 
        // Try loading next entry
        return loadNextEntry();
    }

    /**
     * {@inheritDoc}
     * @see gaia.cu1.tools.dal.gbin.GbinReader#next()
     */
    public E next() {
        if (this.currentEntryRecord >= this.contents.size()) {
            // Probably, this never happens, but just in case...
            return null;
        }
        // The post-increment returns the record at the current index and then advances past it.
        return this.contents.get(this.currentEntryRecord++);
    }

    /**
     * Get the list of contents of a single entry. 
     * @return the contents
     */
    public ArrayList<E> getEntryContents() {
        return this.contents;
    }

    /**
     * Resets the current record number to zero before calling abstract method <code>read()</code>.
     * 
     * @return boolean indicating whether there was another entry record to find.
     * @throws GaiaDataAccessException if we failed to read the next entry for some reason.
     */
    protected boolean loadNextEntry() throws GaiaDataAccessException {
        // The index must be reset before read() replaces the contents, so that the first record of
        // the new entry is delivered next.
        this.currentEntryRecord = 0;
        return read();
    }

    /**
     * {@inheritDoc}
     * @see gaia.cu1.tools.dal.gbin.GbinReader#readAllToList(Collection)
     */
    public void readAllToList(Collection<? super E> list) throws GaiaDataAccessException {
        // Undelivered records of the current entry go first, so none is skipped before later
        // entries are appended.
        while (this.contents != null && this.currentEntryRecord < this.contents.size()) {
            // Implementation needs re-visiting if we should ever allow mutation of this list
            // elsewhere
            list.add(this.contents.get(this.currentEntryRecord++));
        }
        // Now read all entries. #read() will raise a GaiaDataAccessException if there are any format issues.
        while(read()) {
            list.addAll(this.contents);
        }
    }

    /**
     * {@inheritDoc}
     * @see gaia.cu1.tools.dal.gbin.GbinReader#readChunkToList(java.util.Collection)
     */
    public boolean readChunkToList(Collection<? super E> list) throws GaiaDataAccessException {
        // Tracks whether this chunk came from records left over in the current entry, in which
        // case no new entry is added in this call.
        boolean usedCurrent = false;
        while (this.contents != null && this.currentEntryRecord < this.contents.size()) {
            // Implementation needs re-visiting if we should ever allow mutation of this list
            // elsewhere
            list.add(this.contents.get(this.currentEntryRecord++));
            usedCurrent = true;
        }
        // Load the next entry, but whatever we do, we have to return the return status
        // of the final read call
        boolean readResult = loadNextEntry();
        // The entry loaded above is kept for the next call, and the return value tells the caller
        // whether that entry exists.
        if (usedCurrent) {
            return readResult;
        }
        // Nothing was pending, so the whole newly read entry is the chunk. Setting the index to
        // its size marks it as delivered, and one more entry is read ahead so that the result
        // reports whether a further chunk exists.
        if (readResult) {
            list.addAll(this.contents);
            this.currentEntryRecord = this.contents.size();
            readResult = loadNextEntry();
        }
        return readResult;
    }

    /**
     * This method needs to load the next entry from the input stream into this.contents and return
     * a boolean to say whether it succeeded.
     * 
     * @return whether another entry was read
     * @throws GaiaDataAccessException If there was something wrong with the data
     */
    protected abstract boolean read() throws GaiaDataAccessException;
}
