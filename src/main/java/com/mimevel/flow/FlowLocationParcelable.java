/*
 * Carries a FlowLocation through a Parcel as its class name plus its state Bundle, and rebuilds it
 * by reflection. createLocation first tries Class.newInstance, then the declared no-argument
 * constructor made accessible, then every declared constructor fed default arguments. Finally it
 * sets the saved state on the new object.
 */
package com.mimevel.flow;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

class FlowLocationParcelable implements Parcelable {
    public static final Parcelable.Creator<FlowLocationParcelable> CREATOR = new ClassLoaderCreator<FlowLocationParcelable>() {
        @Override
        public FlowLocationParcelable createFromParcel(Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public FlowLocationParcelable createFromParcel(Parcel source, ClassLoader loader) {
            // A null loader falls back to FlowLocation's own loader, which is then used to read
            // the Bundle's contents.
            if (loader == null) loader = FlowLocation.class.getClassLoader();
            return new FlowLocationParcelable(source, loader);
        }

        @Override
        public FlowLocationParcelable[] newArray(int size) {
            return new FlowLocationParcelable[size];
        }
    };

    private final String className;
    private final Bundle state;

    FlowLocationParcelable(Parcel source, ClassLoader loader) {
        this.className = source.readString();
        this.state = source.readBundle(loader);
    }

    public FlowLocationParcelable(String className, Bundle state) {
        this.className = className;
        this.state = state;
    }

    public FlowLocation createLocation() {
        FlowLocation location = instantiateLocation();
        // The stored Bundle itself becomes the location's state, replacing anything the
        // constructor set; it is not copied.
        location.state = state;
        return location;
    }

    private FlowLocation instantiateLocation() {
        try {
            // A missing class becomes IllegalStateException; a class that exists but is not a
            // FlowLocation makes asSubclass throw ClassCastException.
            Class<? extends FlowLocation> locationClass = Class.forName(className).asSubclass(FlowLocation.class);
            return newInstance(locationClass);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private FlowLocation newInstance(Class<? extends FlowLocation> locationClass) {
        try {
            return locationClass.newInstance();
        } catch (InstantiationException | IllegalAccessException ex) {
            return newInstanceViaConstructor(locationClass);
        }
    }

    /**
     * Reached when Class.newInstance fails, for example on a private no-argument constructor. Any
     * failure here, including an exception thrown by the constructor itself, moves on to trying
     * all constructors.
     */
    private FlowLocation newInstanceViaConstructor(Class<? extends FlowLocation> locationClass) {
        try {
            Constructor<? extends FlowLocation> constructor = locationClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException ex) {
            return newInstanceWithParams(locationClass);
        }
    }

    /**
     * Tries the declared constructors in the order reflection returns them and keeps the first
     * that succeeds; if all fail, it throws IllegalStateException.
     */
    private FlowLocation newInstanceWithParams(Class<? extends FlowLocation> locationClass) {
        for (Constructor ctor : locationClass.getDeclaredConstructors()) {
            ctor.setAccessible(true);
            try {
                return (FlowLocation) ctor.newInstance(defaultParams(ctor));
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException ex) {
                // try the next constructor if possible...
            }
        }

        throw new IllegalStateException("Cannot create instance of " + locationClass);
    }

    /**
     * One default per parameter: a constructor taking (int, String, boolean) gets {0, null,
     * false}.
     */
    private Object[] defaultParams(Constructor<FlowLocation> ctor) {
        Class<?>[] types = ctor.getParameterTypes();
        Object[] params = new Object[types.length];
        int i = 0;
        for (Class<?> type : types) params[i++] = defaultValueOf(type);
        return params;
    }

    /**
     * Zero of the matching primitive type, false for boolean, and null for any reference type,
     * boxed types included.
     */
    private Object defaultValueOf(Class<?> type) {
        return type == Byte.TYPE ? (byte) 0 :
                type == Short.TYPE ? (short) 0 :
                        type == Integer.TYPE ? 0 :
                                type == Long.TYPE ? 0L :
                                        type == Float.TYPE ? 0F :
                                                type == Double.TYPE ? 0.0 :
                                                        type == Character.TYPE ? (char) 0 :
                                                                type == Boolean.TYPE ? false :
                                                                        null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Class name then Bundle, the order in which the Parcel constructor reads them.
        dest.writeString(className);
        dest.writeBundle(state);
    }
}
