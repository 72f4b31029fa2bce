package com.nokia.maps.nlp;

import com.here.android.mpa.nlp.Intention;
import com.here.android.mpa.nlp.Intention.Field;
import com.here.android.mpa.nlp.Intention.Function;
import com.here.android.mpa.nlp.Intention.Value;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.FactoryAccessor;
import com.nokia.maps.Logger;
import com.nokia.maps.ObjectCache;
import com.nokia.maps.annotation.HybridPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@HybridPlus
public class IntentionImpl {

    /**
     * Each field maps to an ordered list of strings. A field can be absent, but through the parse
     * path a present field never holds an empty list.
     */
    private final Map<Field, ArrayList<String>> fieldValues = new HashMap<Field, ArrayList<String>>();

    private String text = null;
    private String json = null;

    /**
     * Both statics stay null until setFactories runs. getWrapper and toIntention dereference them,
     * so they fail before that call.
     */
    private static ObjectCache<Intention, IntentionImpl> intentionCache = null;
    private static FactoryAccessor<Intention, IntentionImpl> intentionConverter = null;
    static {
        // Forces the public Intention class to load. Its static setup is expected to call
        // setFactories before any wrapper lookup.
        ClassInitializer.initialize(Intention.class);
    }

    public static void setFactories(
            final ObjectCache<Intention, IntentionImpl> intentionCache,
            final FactoryAccessor<Intention, IntentionImpl> intentionAccessor) {
        IntentionImpl.intentionCache = intentionCache;
        IntentionImpl.intentionConverter = intentionAccessor;
    }

    /**
     * @param intention
     * @return the wrapper object
     */
    public static IntentionImpl getWrapper(Intention intention) {
        return intentionCache.get(intention);
    }

    /**
     * @param impl
     * @return the public class object
     */
    public static Intention toIntention(IntentionImpl impl) {
        return impl != null ? intentionConverter.create(impl) : null;
    }

    IntentionImpl() {
    }

    /**
     * Initial creation to prepare incomplete intention.  Only parses the
     * intention json string and fills Map of Field-Value pairs.
     *
     * @param jsonStr - complete Intention definition string
     */
    IntentionImpl(String jsonStr) {
        // Null or empty input gives an intention with no fields and no raw json. It is not an
        // error and nothing is logged.
        if (jsonStr == null || jsonStr.isEmpty()) {
            json = null;
            fieldValues.clear();
        } else {
            try {
                // json is assigned before parsing. A parse failure therefore has to reset it,
                // which the catch block does.
                json = jsonStr;
                JSONObject parsed = new JSONObject(jsonStr);
                Iterator<String> iter = parsed.keys();
                while (iter.hasNext()) {
                    String name = iter.next();
                    // Every top-level key must map to an array. A scalar value throws, and the
                    // whole intention is then discarded by the catch.
                    JSONArray jarray = parsed.getJSONArray(name);
                    ArrayList<String> values = new ArrayList<String>();
                    // Keys that Field does not recognise give null. Their values are still
                    // collected but never stored, as the check below shows.
                    Field iField = Field.get(name);
                    for (int i = 0; i < jarray.length(); i++) {
                        String val = jarray.get(i).toString();
                        if (iField == Field.FUNCTION) {
                            // Unknown function names are dropped one by one rather than failing
                            // the parse. For example, ["FOO","USE_FIRST"] keeps only USE_FIRST.
                            if (Function.get(val) == null) {
                                continue;
                            }
                        }
                        values.add(val);
                    }
                    // Without this fallback, a FUNCTION array whose entries are all unknown would
                    // leave no FUNCTION field at all.
                    if (values.isEmpty() && iField == Field.FUNCTION) {
                        // Fall back to NOTHING when no valid function remains
                        values.add(Function.NOTHING.getName());
                    }
                    // Empty arrays are never stored, which keeps every stored field non-empty.
                    if (!values.isEmpty() && iField != null) {
                        fieldValues.put(iField, values);
                    }
                }
                // This runs after all keys are read, so a REPLY given anywhere in the json
                // suppresses the default reply.
                if (hasFunction(Intention.Function.NOTHING)
                        && !hasField(Intention.Field.REPLY)) {
                    addValue(
                            Intention.Field.REPLY,
                            Strings.s_sorryCouldYouRepeat);
                }
            } catch (Exception e) {
                // Any failure leaves the object as if it had been built from empty input. Fields
                // already parsed before the failure are discarded too.
                json = null;
                fieldValues.clear();
                Logger.warning("here_nlp",
                        "FAILED to parse the json string: %s",
                        jsonStr);
            }
        }
    }

    /**
     * Copies all Key-Value pairs from the provided intention
     * object.
     */
    IntentionImpl(IntentionImpl intention) {
        copyFrom(intention);
    }

    /**
     * Initial creation to prepare incomplete intention.  Only parses the
     * intention json string and fills Map of Field-Value pairs.
     *
     * @param jsonStr - complete Intention definition string
     * @param textStr - additional text (first TEXT value is used if empty)
     */
    public IntentionImpl(String jsonStr, String textStr) {
        this(jsonStr);
        if (textStr == null || textStr.isEmpty()) {
            // Falls back to the first TEXT value, which is null when TEXT is absent.
            text = getFirstValue(Intention.Field.TEXT);
        } else {
            text = textStr;
        }
    }

    /**
     * Matches by substring, not equality. A search for "ab" matches the value "cab". A null search
     * string throws unless the field is absent.
     */
    public synchronized boolean containsSubstring(Field field, String search) {
        ArrayList<String> values = getValues(field);
        if (values != null) {
            for (String item: values) {
                if (item.contains(search)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Direct comparison of two intentions.
     *
     * @param obj to compare
     * @return false for not equal or not an Intention object
     */
    @Override
    public synchronized boolean equals(Object obj) {
        IntentionImpl other = null;
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() == obj.getClass()) {
            other = (IntentionImpl)obj;
        } else if (Intention.class == obj.getClass()) {
            // This works only for the exact Intention class, not subclasses. It depends on
            // getWrapper returning non-null; a null result would throw at the size check.
            other = getWrapper((Intention)obj);
        } else {
            return false;
        }

        // Compare size
        if (getFieldCount() != other.getFieldCount()) {
            return false;
        }

        // Exact matches for all field items
        for (Field iField : fieldValues.keySet()) {
            // Values are compared as multisets, ignoring order (see listsEqual). input text
            // and raw json are not compared.
            if (!fieldEquals(other, iField)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param field
     * @return field values or null if unable to retrieve field
     */
    public synchronized ArrayList<String> getValues(Field field) {
        // Returns the live stored list, not a copy. Callers such as replaceFunction and
        // setFunction mutate the intention through it.
        ArrayList<String> values = fieldValues.isEmpty()
                ? null : fieldValues.get(field);

        // A list whose first element is an empty string is reported as absent, even if later
        // elements are non-empty.
        return (values == null || values.isEmpty()
                || values.get(0).isEmpty()) ? null : values;
    }

    /**
     * @return first TEXT value or null if not defined
     */
    public String getText() {
        return getFirstValue(Field.TEXT);
    }

    /**
     * @return search domain or null if not defined
     */
    public String getDomain() {
        return getFirstValue(Field.DOMAIN);
    }

    /**
     * @return number of valid field objects for the intention instance
     */
    public synchronized int getFieldCount() {
        return fieldValues.size();
    }

    /**
     * @return set of field objects (should be read-only)
     */
    public synchronized Set<Field> getFields() {
        // Returns the live key set. Removing from it removes fields, and iterating it outside the
        // lock is not synchronized.
        return fieldValues.keySet();
    }

    /**
     * @return list of functions for this intention
     */
    public synchronized ArrayList<Function> getFunctions() {
        ArrayList<String> vals = getValues(Field.FUNCTION);
        if (vals == null) {
            return null;
        }

        ArrayList<Function> list = new ArrayList<Function>();
        for (String item : vals) {
            // Entries the parser kept are known functions. Values added through other paths can
            // map to null here.
            list.add(Function.get(item));
        }

        return list;
    }

    /**
     * @return Intention language or null if not defined
     */
    public String getLanguage() {
        return getFirstValue(Field.LANGUAGE);
    }

    /**
     * @return original input text or null if not provided
     */
    public synchronized String getInputText() {
        return text;
    }

    /**
     * @return vendor identifier or null if not defined
     */
    public String getVendor() {
        return getFirstValue(Field.VENDOR);
    }

    /**
     * @return version identifier or null if not defined
     */
    public String getVersion() {
        return getFirstValue(Field.VERSION);
    }

    /**
     * Searches for a specific field
     *
     * @param field for which to search
     * @return true if present otherwise false
     */
    public synchronized boolean hasField(Field field) {
        ArrayList<String> vals = getValues(field);
        // The extra checks repeat what getValues already guarantees, so this is equivalent to
        // getValues(field) != null.
        return vals != null && !vals.isEmpty() && !vals.get(0).isEmpty();
    }

    /**
     * Searches for a specific value inside a field
     *
     * @param field to check within
     * @param value to check for
     * @return true if present otherwise false
     */
    public synchronized boolean hasValue(Field field, String value) {
        ArrayList<String> values = getValues(field);
        return values == null ? false : values.contains(value);
    }

    /**
     * Generic method for enum values inside a field
     *
     * @param field
     * @param value
     * @return as hasValue
     */
    public boolean hasIntentionValue(final Field field, final Value value) {
        return value == null ? false : hasValue(field, value.getName());
    }

    /**
     * Convenience check for a value of the FUNCTION field.
     *
     * @param function the specific function to search
     * @return true if value exists otherwise false
     */
    public boolean hasFunction(final Function function) {
        return function == null
                ? false
                : hasValue(Field.FUNCTION, function.getName());
    }

    /**
     * Tests for a custom (non-standard) field.  Standard fields are
     * skipped; the search stops at the first custom field that differs
     * from the requested one.
     *
     * @param field - custom field to test
     * @return true if found, otherwise false
     */
    public synchronized boolean hasCustomField(Field field) {
        // Iteration order follows the HashMap, so the result depends on where the requested field
        // falls relative to other custom fields.
        boolean result = false;
        for (Field iField : fieldValues.keySet()) {
            switch (iField) {
            case TEXT:
                continue;
            case DURATION:
                continue;
            case LANGUAGE:
                continue;
            case VENDOR:
                continue;
            case VERSION:
                continue;
            case DOMAIN:
                continue;
            case FUNCTION:
                continue;
            default:
                // A match is recorded but iteration continues. A later non-matching custom field
                // resets the result to false and stops the loop.
                if (iField == field) {
                    result = true;
                    continue;
                }
                result = false;
                break;
            }
            // Reached only from the default branch with a non-matching custom field, which ends
            // the search.
            break;
        }
        return result;
    }

    /**
     * The hash-code is a sum over what equals compares: each field's name and
     * values, so neither the input text nor the value order changes it.
     */
    @Override
    public synchronized int hashCode() {
        int hash = 0;
        for (Field iField : fieldValues.keySet()) {
            // getValues returns null for an empty field or one whose first value is empty;
            // equals treats such a field as absent, so it adds nothing here.
            ArrayList<String> values = getValues(iField);
            if (values == null) {
                continue;
            }
            hash += iField.getName().hashCode();
            for (String iElement : values) {
                hash += iElement.hashCode();
            }
        }

        return hash;
    }

    /**
     * Accessor for underlying field list
     */
    @Override
    public synchronized String toString() {
        return fieldValues.toString();
    }

    /**
     * Copies all elements from a list
     *
     * @param field - intention field used to collect one or more values
     * @param values - one more values
     * @return true for successful addition of values, otherwise false
     *         (see Logger for detailed error output)
     */
    protected synchronized boolean addValues(
            Field field,
            final ArrayList<String> values) {
        boolean result = false;
        if (values != null && !values.isEmpty()) {
            if (field == Field.FUNCTION) {
                for (String iStr : values) {
                    // All-or-nothing check: a single unknown function name rejects the whole list
                    // before anything is stored.
                    if (Function.get(iStr) == null) {
                        Logger.warning("here_nlp", String.format(
                                "%s is not be defined in Function enum",
                                iStr));
                        return result;
                    }
                }
            }

            ArrayList<String> tempList = getValues(field);
            if (tempList != null) {
                // Appends to the live existing list.
                result = tempList.addAll(values);
            } else {
                // The field was absent or its list was blank. The caller's list is stored by
                // reference, not copied.
                fieldValues.put(field, values);
                result = true;
            }
        }
        return result;
    }

    /**
     * Adds a string value to the field
     *
     * @param field - intention field used to store string value
     * @param value - the string value to be added
     * @return true for successful addition of value, otherwise false
     *         (see Logger for detailed error output)
     */
    protected synchronized boolean addValue(Field field, String value) {
        boolean result = false;
        if (value != null && !value.isEmpty()) {
            if (field == Field.FUNCTION &&
                    Function.get(value) == null) {
                Logger.warning("here_nlp", String.format(
                        "%s is not be defined in Function enum",
                        value));
            } else {
                ArrayList<String> tempList = getValues(field);
                if (tempList == null) {
                    tempList = new ArrayList<String>();
                    // Blank or absent lists are replaced by a fresh list, so an old list whose
                    // first value is empty is overwritten.
                    fieldValues.put(field, tempList);
                }
                result = tempList.add(value);
            }
        }
        return result;
    }

    /**
     * Adds a string value to the field
     *
     * @param field - intention field used to store string value
     * @param value - the string value to be added
     * @return true for successful addition of value, otherwise false
     *         (see Logger for detailed error output)
     */
    protected boolean addIntentionValue(
            final Field field,
            final Value value) {
        // A null value throws here, unlike hasIntentionValue, which tolerates null.
        return addValue(field, value.getName());
    }

    /**
     * Utility to clone field list from another intention
     *
     * @param other - intention field used to supply data
     * @return reference to this object
     */
    protected synchronized IntentionImpl copyFrom(IntentionImpl other) {
        if (other != null) {
            // Locks other while already holding this. Two threads copying in opposite directions
            // could each wait on the other.
            synchronized (other) {
                // Copy text and json string
                if (other.text != null) {
                    // text and json are copied only when non-null, so existing values on this
                    // object survive a copy from an object without them.
                    this.text = new String(other.text);
                }
                if (other.json != null) {
                    this.json = new String(other.json);
                }
    
                // Replace all Fields and values at once
                this.fieldValues.clear();
                for (Map.Entry<Field, ArrayList<String>> entry : other.fieldValues.entrySet()) {
                    // Each list is copied, so later edits to either intention do not affect the
                    // other.
                    this.fieldValues.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
                }
            }    
        }

        return this;
    }

    /**
     * Utility to simplify retrieval of singular string value
     * as opposed to list representation
     *
     * @param field - intention field used to retrieve data
     * @return space separated values (null if not present)
     */
    protected synchronized String getJoinedValues(Field field) {
        ArrayList<String> values = getValues(field);
        if (values == null || values.isEmpty()) {
            return null;
        }

        StringBuilder joined = new StringBuilder();
        for (String item: values) {
            if (!item.isEmpty()) {
                // Empty items are skipped. Each kept item gets a trailing space, which trim
                // removes, e.g. ["a","","b"] becomes "a b".
                joined.append(item + " ");
            }
        }

        String joinedStr = joined.toString().trim();
        return joinedStr.isEmpty() ? null : joinedStr;
    }

    /**
     * Query of the intention json string
     *
     * @return the original json
     */
    protected synchronized String getRawJson() {
        return json;
    }

    /**
     * Comma separated contents of each Field and (possibly multiple) values.
     */
    protected synchronized void logIntention() {
        if (NlpImpl.isLoggingEnabled()) {
            StringBuilder sb;

            Logger.debug("here_nlp", "Intention::");
            for (HashMap.Entry<Field, ArrayList<String>> entry : fieldValues.entrySet()) {
                sb = new StringBuilder();
                sb.append("    " + entry.getKey().getName() + ": ");
                int i = 0;
                for (String value : entry.getValue()) {
                    sb.append("\"" + value + "\"");
                    if (++i < entry.getValue().size()) {
                        sb.append(",");
                    }
                }
                Logger.debug("here_nlp", sb.toString());
            }
        }
    }

    /**
     * Provides method to remove entire field.
     *
     * @param field - Field to remove from intention
     * @return true if successful for removal operation
     */
    protected synchronized boolean removeField(Field field) {
        return this.fieldValues.remove(field) != null;
    }

    /**
     * Replaces functional-type with another
     * @param original
     * @param replacement Function type to insert
     *                    (removes Function if null)
     * @return true if successful
     */
    protected synchronized boolean replaceFunction(
            Function original,
            Function replacement) {
        boolean result = false;
        ArrayList<String> vals = getValues(Field.FUNCTION);
        // original must be non-null, otherwise getName throws when the field exists. Only the
        // first occurrence is replaced or removed.
        if (vals != null && vals.contains(original.getName())) {
            int index = vals.indexOf(original.getName());
            if (replacement == null) {
                // Removing the last function leaves an empty list. getValues then reports FUNCTION
                // as absent, but getFieldCount still counts it.
                vals.remove(index);
            } else {
                vals.set(index, replacement.getName());
            }
            result = true;
        }

        return result;
    }

    /**
     * Moves contents of one field to another.  The source field
     * is removed and the destination is completely replaced.
     *
     * @param srcField - field contents to be moved
     * @param dstField - target field for transfer
     * @return true if successful otherwise false
     */
    protected synchronized boolean moveField(Field srcField, Field dstField) {
        boolean result = false;
        if (srcField != null && dstField != null) {
            // This is the live source list. It is moved, not copied, into the destination below.
            ArrayList<String> srcValues = getValues(srcField);
            if (srcValues != null && !srcValues.isEmpty()) {
                if (dstField == Field.FUNCTION) {
                    for (String iStr : srcValues) {
                        if (Function.get(iStr) == null) {
                            Logger.warning("here_nlp", String.format(
                                    "%s is not be defined in Function enum",
                                    iStr));
                            return result;
                        }
                    }
                }

                // The destination is cleared first. When src equals dst, the second remove drops
                // the field and the put restores the same list.
                removeField(dstField);
                removeField(srcField);
                fieldValues.put(dstField, srcValues);
                result = true;
            }
        }

        return result;
    }

    /**
     * Functional modification of value to modify an existing text or enum value
     * @param field
     * @param original value to replace
     * @param replacement value to assign (remove value if null)
     * @return true for successful replace, otherwise false
     *         (see Logger for detailed error output)
     */
    protected synchronized boolean replaceValue(
            final Field field,
            final Value original,
            String replacement) {
        boolean result = false;
        ArrayList<String> vals = getValues(field);
        if (vals != null && vals.contains(original.getName())) {
            // replacement is checked only for FUNCTION. There a null replacement fails this check,
            // so removal is impossible for FUNCTION.
            if (field == Field.FUNCTION &&
                    Function.get(replacement) == null) {
                Logger.warning("here_nlp", String.format(
                        "%s is not be defined in Function enum",
                        replacement));
            } else {
                int index = vals.indexOf(original.getName());
                // For other fields, a null or empty replacement removes the first matching value
                // instead of setting it.
                if (replacement == null || replacement.isEmpty()) {
                    vals.remove(index);
                } else {
                    vals.set(index, replacement);
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Replaces existing function within the FUNCTION field or adds
     * a single function if not present.
     *
     * @param newFn the function to set
     * @return true if successful in replacing or setting the field
     */
    protected synchronized boolean setFunction(final Function newFn) {
        // Always true. A null newFn throws at getName instead of returning false.
        boolean result = true;

        ArrayList<String> list = getValues(Field.FUNCTION);
        if (list == null) {
            list = new ArrayList<String>();
            list.add(newFn.getName());
            setValues(Field.FUNCTION, list);
        } else {
            // Clears the live list, so any caller holding it sees the change.
            list.clear();
            list.add(newFn.getName());
        }

        return result;
    }

    /**
     * Provides method to set entire list.  Any previous definitions
     * for field will be removed.
     *
     * @param field - Field to set for intention
     * @param values - ArrayList to assign to field
     * @return true if successful for set operation
     */
    protected synchronized boolean setValues(Field field, ArrayList<String> values) {
        boolean result = false;
        if (values != null) {
            if (field == Field.FUNCTION) {
                for (String iStr : values) {
                    if (Function.get(iStr) == null) {
                        Logger.warning("here_nlp", String.format(
                                "%s is not be defined in Function enum",
                                iStr));
                        return result;
                    }
                }
            }
            fieldValues.remove(field);
            // The caller's list is stored by reference. An empty list is accepted, but it reads
            // back as absent.
            fieldValues.put(field, values);
            result = true;
        }
        return result;
    }

    /**
     * Sets a single field value and removes any other preset
     * values in the process.
     *
     * @param field - Field to set for intention
     * @param value - single string value to replace field objects
     * @return true if successful for set operation
     */
    protected synchronized boolean setSingleValue(Field field, String value) {
        boolean result = false;
        if (NlpUtils.isNotEmpty(value)) {
            if (field == Field.FUNCTION &&
                    Function.get(value) == null) {
                Logger.warning("here_nlp", String.format(
                        "%s is not be defined in Function enum",
                        value));
            } else {
                ArrayList<String> values = new ArrayList<String>();
                values.add(value);
                fieldValues.remove(field);
                fieldValues.put(field, values);
                result = true;
            }
        }
        return result;
    }

    /**
     * Checks each value to see if any one matches the other
     * @param other - IntentionImpl
     * @param field - enum
     * @return false if any values are different or an argument is null
     */
    private boolean fieldEquals(IntentionImpl other, Field field) {
        boolean result = false;
        if (other != null && field != null) {
            result = listsEqual(
                    getValues(field),
                    other.getValues(field));
        }

        return result;
    }

    /**
     * Short-cut to get first String value in a collection
     *
     * @param field
     * @return the first available text value
     *         null if field is not valid, or does not contain any values
     */
    private synchronized String getFirstValue(Field field) {
        String result = null;

        ArrayList<String> values = getValues(field);
        if (values != null && !values.isEmpty()) {
            result = values.get(0);
        }

        return result;
    }

    /**
     *
     * @param list1
     * @param list2
     * @return true if list2 holds each element of list1 as often (same size), otherwise false
     */
    private boolean listsEqual(ArrayList<String> list1, ArrayList<String> list2) {
        boolean result;
        // Both null counts as equal, so a field absent in both intentions compares equal.
        if (list1 == list2 && list2 == null) {
            // both uninitialized lists
            result = true;
        } else if (list1 == null || list2 == null) {
            // one of the lists is non-initialized
            result = false;
        } else if (list1.size() != list2.size()) {
            // different sized lists
            result = false;
        } else {
            // Each element of list1 uses up one equal element of list2, so ["a","a","b"] and
            // ["a","b","b"] differ.
            ArrayList<String> unmatched = new ArrayList<String>(list2);
            for (String i1 : list1) {
                boolean entryFound = false;
                for (String i2 : unmatched) {
                    if (i1.equals(i2)) {
                        entryFound = true;
                        unmatched.remove(i2);
                        break;
                    }
                }
                if (!entryFound) {
                    // Not found equivalent element in list2
                    return false;
                }
            }
            result = true;
        }

        return result;
    }
}
