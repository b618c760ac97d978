/*
 * Bean for a type-2 astrometric service data packet. Besides the main header and synchro word
 * inherited from PacketRootImpl, it holds the prescan time, CCD row, PEM number, acquisition
 * duration, two sample values, a TDI phase byte and the prescan samples.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD2Packet;

/**
 * Bean of {@link ASD2Packet}.
 */
public class ASD2PacketImpl extends PacketRootImpl implements ASD2Packet {

    private static final long serialVersionUID = 1L;

    /**
     * In OBMT ticks of 50 ns, so one second is 20,000,000 ticks.
     */
    private long prescanTime;

    private byte ccdRow;

    private byte pemNumber;

    /**
     * Counted in TDI periods according to the interface, held as an int with no range check.
     */
    private int duration;

    private int sample1;

    private int sample2;

    private byte tdi6Phase;

    /**
     * Stored by reference and null until set; nothing ties its length to duration or to the sample
     * fields.
     */
    private int[] prescanData;

    @Override
    public long getPrescanTime() {
        return prescanTime;
    }

    @Override
    public void setPrescanTime(long prescanTime) {
        this.prescanTime = prescanTime;
    }

    @Override
    public byte getCcdRow() {
        return ccdRow;
    }

    @Override
    public void setCcdRow(byte ccdRow) {
        this.ccdRow = ccdRow;
    }

    @Override
    public byte getPemNumber() {
        return pemNumber;
    }

    @Override
    public void setPemNumber(byte pemNumber) {
        this.pemNumber = pemNumber;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getSample1() {
        return sample1;
    }

    @Override
    public void setSample1(int sample1) {
        this.sample1 = sample1;
    }

    @Override
    public int getSample2() {
        return sample2;
    }

    @Override
    public void setSample2(int sample2) {
        this.sample2 = sample2;
    }

    @Override
    public byte getTdi6Phase() {
        return tdi6Phase;
    }

    @Override
    public void setTdi6Phase(byte tdi6Phase) {
        this.tdi6Phase = tdi6Phase;
    }

    @Override
    public int[] getPrescanData() {
        return prescanData;
    }

    @Override
    public void setPrescanData(int[] prescanData) {
        this.prescanData = prescanData;
    }
}
