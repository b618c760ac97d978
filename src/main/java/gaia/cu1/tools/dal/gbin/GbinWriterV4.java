package gaia.cu1.tools.dal.gbin;

/**
 * Writes gbin files of version 4: the format of {@link GbinWriterV3} with the magic <code>GBIN4</code>, and the
 * solution ids of its objects in each Data section.
 */
public class GbinWriterV4 extends GbinWriterV3 {

    @Override
    protected int getVersion() {
        return 4;
    }
}
