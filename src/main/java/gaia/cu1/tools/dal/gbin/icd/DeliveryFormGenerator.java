package gaia.cu1.tools.dal.gbin.icd;

/**
 * Delivery forms, the descriptions of the files of a delivery between the DPCs; their schema, Delivery.xsd, is
 * looked up in this package (see {@link DeliveryFormConstants#getLocalSchemaUrl()}).
 */
public final class DeliveryFormGenerator {

    private DeliveryFormGenerator() {
    }
}
