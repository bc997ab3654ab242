/*
 * Lets ActiveAndroid store AchiveEvent.AchiveEventType as an Integer column, converting with the
 * enum's toInt on write and fromValue on read.
 */
package biz.jallanix.coloring3d.model.serializers;

import biz.jallanix.coloring3d.model.AchiveEvent;

import com.activeandroid.serializer.TypeSerializer;

public class AchiveEventTypeSerializer extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return AchiveEvent.AchiveEventType.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return Integer.class;
    }

    @Override
    public Integer serialize(Object data) {
        // Null passes through both ways, so an empty column reads back as null rather than as a
        // type.
        return data == null ? null : ((AchiveEvent.AchiveEventType) data).toInt();
    }

    @Override
    public AchiveEvent.AchiveEventType deserialize(Object data) {
        return data == null ? null : AchiveEvent.AchiveEventType.fromValue(((Integer) data).intValue());
    }
}
