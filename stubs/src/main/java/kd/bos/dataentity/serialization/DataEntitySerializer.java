// Stand-in of the host (form platform): data entities to text; this stand-in writes all properties as JSON.
package kd.bos.dataentity.serialization;

public class DataEntitySerializer {
    public static String serializerToString(Object dataEntity, DataEntitySerializerOption option) {
        return SerializationUtils.toJsonString(dataEntity);
    }
}
