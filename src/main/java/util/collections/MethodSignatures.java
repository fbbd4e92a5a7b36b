package util.collections;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Provides utilties for describing methods as strings. A method reference is
 * represented as a string consisting of the internal name of the owner class,
 * followed by a comma, followed by the name of the method, followed by a pipe
 * symbol, the descriptors of the parameter types in parentheses, the
 * descriptor of the return type, another pipe symbol and 1 for static methods
 * or 0 otherwise. A primitive type is given by a single character, an array by
 * its internal name, and any other type by an 'L' followed by the internal
 * name followed by a semi-colon.
 */
public final class MethodSignatures {
    // translation from primitive class names to the method signature characters
    // for them
    private static final HashMap<String, String> primitiveDescriptors = new HashMap<>();
    static {
        initKeyState();
        primitiveDescriptors.put(((decryptString(7, '\0', 0))).intern(),
                ((decryptString(1, '\0', 7))).intern());
        primitiveDescriptors.put(((decryptString(4, '\udf42', 8))).intern(),
                ((decryptString(1, '\ua8ab', 12))).intern());
        primitiveDescriptors.put(((decryptString(4, '\u1004', 13))).intern(),
                ((decryptString(1, '\0', 17))).intern());
        primitiveDescriptors.put(((decryptString(5, '\u9643', 18))).intern(),
                ((decryptString(1, '\u6c62', 23))).intern());
        primitiveDescriptors.put(((decryptString(3, '\0', 24))).intern(),
                ((decryptString(1, '\0', 27))).intern());
        primitiveDescriptors.put(((decryptString(4, '\ufaf5', 28))).intern(),
                ((decryptString(1, '\u2ac1', 32))).intern());
        primitiveDescriptors.put(((decryptString(5, '\u6199', 33))).intern(),
                ((decryptString(1, '\0', 38))).intern());
        primitiveDescriptors.put(((decryptString(6, '\u2833', 39))).intern(),
                ((decryptString(1, '\0', 45))).intern());
        primitiveDescriptors.put(((decryptString(4, '\u3fcb', 46))).intern(),
                ((decryptString(1, '\ued29', 50))).intern());
    }

    /**
     * Returns the descriptor used to represent the type indicated by the given
     * class in a method signature.
     * 
     * @param clazz
     *            the class whose signature is required.
     * 
     * @return a string containing a single character for primitive types, the
     *         internal name for array types, and otherwise 'L' followed by the
     *         class' internal name followed by a semi-colon.
     */
    public static String classDescriptor(Class<?> clazz) {
        if (clazz.isPrimitive()) {
            return primitiveDescriptors.get(clazz.getName());
        } else if (clazz.isArray()) {
            return clazz.getName().replace('.', '/');
        } else {
            return 'L' + clazz.getName().replace('.', '/') + ';';
        }
    }

    /**
     * Returns the string representation of a method signature as used to
     * uniquely describe a method in the context of its containing class.
     * 
     * @param method
     *            the method required.
     * @return the method string signature -- see the beginning of this class
     *         for a description of the format used -- but not including the
     *         name of the declaring class.
     */
    public static String methodSignature(Method method) {
        // check -- can't get a signatures for "abstract" method
        if (Modifier.isAbstract(method.getModifiers())) {
            throw new IllegalArgumentException();
        }

        StringBuilder res = new StringBuilder();

        res.append(method.getName()).append('|').append('(');

        for (Class<?> paramType : method.getParameterTypes()) {
            res.append(classDescriptor(paramType));
        }

        res.append(')').append(classDescriptor(method.getReturnType()))
                .append('|').append(
                        Modifier.isStatic(method.getModifiers()) ? 1 : 0);

        return res.toString();
    }

    /**
     * Provides a helper method for extracting all annotated methods present in
     * a particular class. Only methods on the given class itself are checked,
     * so annotations present on inherited methods are ignored. Synthetic and
     * abstract methods are skipped. No guarantees are made about the order of
     * the elements in the returned array.
     * 
     * @param clazz
     *            the class whose methods are inspected and returned.
     * 
     * @param annotationClass
     *            the annotation class to look for, or null.
     * 
     * @return the methods of the given class carrying the annotation, or all
     *         of its methods if none carries it.
     */
    public static Method[] getAnnotatedMethods(Class<?> clazz,
            Class<? extends Annotation> annotationClass) {
        ObjectList<Method> result = new ObjectList<>();
        boolean readySet = false;

        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isSynthetic()) {
                continue;
            } else if (Modifier.isAbstract(method.getModifiers())) {
                continue;
            }

            if (annotationClass != null
                    && method.isAnnotationPresent(annotationClass)) {
                // the first annotated method discards the unannotated ones collected so far
                if (!readySet) {
                    result.clear();
                    readySet = true;
                }

                result.add(method);

                continue;
            }

            if (!readySet) {
                result.add(method);
            }
        }

        return result.toArray(new Method[result.size()]);
    }

    /**
     * Returns a textual representation of the given method. The method's
     * signature is accompanied by the name of the class which declares the
     * method. See {@link MethodSignatures#methodSignature(Method)} for
     * information about how the signature is formatted.
     * 
     * @param method
     *            the method returned.
     * 
     * @return the method's signature decorated with the name of the class that
     *         declared it.
     */
    public static String methodReference(Method method) {
        return method.getDeclaringClass().getName().replace('.', '/') + ','
                + methodSignature(method);
    }

    /**
     * Returns a string describing the methods in a particular class which have
     * been annotated with the given annotation class, as selected by
     * {@link MethodSignatures#getAnnotatedMethods(Class, Class)}.
     * 
     * @param clazz
     *            the class whose methods are seached for matching annotations.
     * 
     * @param annotationClass
     *            the annotation class to look for.
     * 
     * @return the internal name of the given class followed by a comma and the
     *         signatures of the selected methods separated by commas, or an
     *         empty string if no method was selected.
     */
    public static String describeClass(Class<?> clazz,
            Class<? extends Annotation> annotationClass) {
        StringBuilder result = new StringBuilder();
        Method[] matches = getAnnotatedMethods(clazz, annotationClass);

        if (matches.length > 0) {
            result.append(clazz.getName().replace('.', '/')).append(',');

            for (Method match : matches) {
                result.append(methodSignature(match)).append(',');
            }

            // drop the trailing separator
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    public static String describeTarget(Object target,
            Class<? extends Annotation> annotationClass) {
        if (target instanceof Method) {
            return methodReference((Method) target);
        } else if (target instanceof Class) {
            return describeClass((Class<?>) target, annotationClass);
        } else {
            throw new IllegalArgumentException();
        }
    }

    private static char[] keyChars;
    private static long keySeed;

    private static String decryptString(int length, char keyChar, int index) {
        char[] result = new char[length];

        for (int ii = 0; ii < length; ++ii) {
            result[ii] = (char) (keyChars[index + ii] ^ (ii * keySeed) ^ keyChar);
        }

        return new String(result);
    }

    static void initKeyState() {
        keySeed = -7720596367707111432L;
        keyChars = new char[] {};
    }

}
