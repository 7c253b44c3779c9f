package flow;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Parcel form of a Location. On restore, a fresh instance is built by reflection and the saved
 * bundle is attached to it.
 */
class ParcelableLocation implements Parcelable {
    public static final Creator<ParcelableLocation> CREATOR = new ClassLoaderCreator<ParcelableLocation>() {
        @Override
        public ParcelableLocation createFromParcel(Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public ParcelableLocation createFromParcel(Parcel source, ClassLoader cl) {
            // Without a class loader, fall back to the one that loaded Location.
            if (cl == null) {
                cl = Location.class.getClassLoader();
            }
            return new ParcelableLocation(source, cl);
        }

        @Override
        public ParcelableLocation[] newArray(int size) {
            return new ParcelableLocation[size];
        }
    };

    private final String className;
    private final Bundle state;

    public ParcelableLocation(String className, Bundle state) {
        this.className = className;
        this.state = state;
    }

    /**
     * Deserialization constructor.
     */
    ParcelableLocation(Parcel source, ClassLoader classLoader) {
        this.className = source.readString();
        this.state = source.readBundle(classLoader);
    }

    /**
     * @return safe default values for the types of parameter used in the constructor.
     */
    private Object[] buildArguments(Constructor ctor) {
        Class<?>[] parameterTypes = ctor.getParameterTypes();
        Object[] arguments = new Object[parameterTypes.length];
        int i = 0;
        for (Class<?> c : parameterTypes) {
            // Each parameter gets the default for its type, e.g. (int, String) gives {0, null}.
            arguments[i++] = defaultValueOf(c);
        }
        return arguments;
    }

    /**
     * Creates a new location of the stored class name.
     *
     * @throws IllegalStateException when a new location could not be created.
     */
    private Location instantiate() {
        Class<? extends Location> clazz;
        try {
            // Class.forName uses this class's own loader; the loader passed to the CREATOR is used
            // only for the bundle. asSubclass throws ClassCastException if the name is not a
            // Location subclass.
            clazz = Class.forName(className).asSubclass(Location.class);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        return tryNoArgConstructor(clazz);
    }

    /**
     * Tries to instantiate the passed location class by calling a no-arg constructor, if it exists.
     * Failing that, falls back to any declared constructor.
     */
    private Location tryNoArgConstructor(Class<? extends Location> clazz) {
        try {
            Constructor<? extends Location> ctor = clazz.getDeclaredConstructor();
            // Lets private and package-private constructors be used.
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException ex) {
            // Any failure, including an exception thrown inside the no-arg constructor, falls
            // through to trying every constructor.
            return tryAnyConstructor(clazz);
        }
    }

    /**
     * Tries the declared constructors in turn and returns the first instance created,
     * passing default values for all parameters.
     */
    private Location tryAnyConstructor(Class<? extends Location> clazz) {
        Constructor[] ctors = clazz.getDeclaredConstructors();
        // getDeclaredConstructors returns constructors in no fixed order, so when several could
        // succeed, which one is used is not fixed.
        for (Constructor ctor : ctors) {
            ctor.setAccessible(true);
            try {
                return (Location) ctor.newInstance(buildArguments(ctor));
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                // A constructor that throws is skipped and the next one is tried.
                continue;
            }
        }
        throw new IllegalStateException("Cannot create instance of " + clazz);
    }

    /**
     * @return a safe default value for primitive data types, produces null for non primitives.
     */
    private Object defaultValueOf(Class c) {
        // Every non-primitive type gets null, boxed types included.
        Object defaultValue = null;
        if (c == byte.class) {
            defaultValue = (byte) 0;
        } else if (c == short.class) {
            defaultValue = (short) 0;
        } else if (c == int.class) {
            defaultValue = 0;
        } else if (c == long.class) {
            defaultValue = 0L;
        } else if (c == float.class) {
            defaultValue = 0f;
        } else if (c == double.class) {
            defaultValue = 0d;
        } else if (c == char.class) {
            defaultValue = '\0';
        } else if (c == boolean.class) {
            defaultValue = false;
        }
        return defaultValue;
    }

    public Location toLocation() {
        Location location = instantiate();
        // Replaces whatever the constructor put into state with the restored bundle.
        location.state = state;
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading constructor.
        dest.writeString(className);
        dest.writeBundle(state);
    }
}
