/*
 * Replacement for ActiveAndroid's TypeSerializer (no registry here serves ActiveAndroid): turns a
 * field type the database cannot hold into one it can, and back.
 */
package com.activeandroid.serializer;

public abstract class TypeSerializer {
    public abstract Class<?> getDeserializedType();

    public abstract Class<?> getSerializedType();

    public abstract Object serialize(Object data);

    public abstract Object deserialize(Object data);
}
