/*
 * Lets ActiveAndroid store StoreEvent.StoreEventType as an Integer column, converting with toInt
 * on write and fromValue on read.
 */
package biz.jallanix.coloring3d.model.serializers;

import biz.jallanix.coloring3d.model.StoreEvent;

import com.activeandroid.serializer.TypeSerializer;

public class StoreEventTypeSerializer extends TypeSerializer {
    @Override
    public Class<?> getDeserializedType() {
        return StoreEvent.StoreEventType.class;
    }

    @Override
    public Class<?> getSerializedType() {
        return Integer.class;
    }

    @Override
    public Integer serialize(Object data) {
        return data == null ? null : ((StoreEvent.StoreEventType) data).toInt();
    }

    @Override
    public StoreEvent.StoreEventType deserialize(Object data) {
        // A null column value gives null without calling fromValue, and any other value must be an
        // Integer.
        return data == null ? null : StoreEvent.StoreEventType.fromValue(((Integer) data).intValue());
    }
}
