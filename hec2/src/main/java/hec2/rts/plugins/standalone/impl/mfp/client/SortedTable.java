/*
 * Adapts the shared sorted table so its field reflection first reads and writes fields directly on
 * this instance, and falls back to the inherited handling when a direct access fails.
 */
package hec2.rts.plugins.standalone.impl.mfp.client;

import java.lang.reflect.Field;

public class SortedTable extends hec.util.SortedTable {

    /**
     * Returns the field's value on this table; an inaccessible field defers to the superclass.
     */
    @Override
    public Object getFieldObject(Field fld) {
        try {
            Object obj = fld.get(this);
            return obj;
        } catch (IllegalAccessException e) {
            // we handle accessible fields.  if the field can't be accessed here, we'll
            // just rely on the superclass's method for handling this request.
            return super.getFieldObject(fld);
        }
    }

    /**
     * Returns true after a direct set; otherwise it returns the superclass result, including when
     * the value's type does not fit the field.
     */
    @Override
    public boolean setFieldObject(Field fld, Object fobj) {
        try {
            fld.set(this, fobj);
            return true;
        } catch (IllegalAccessException e) {
            // we handle accessible fields.  if the field can't be accessed here, we'll
            // just rely on the superclass's method for handling this request.
            return super.setFieldObject(fld, fobj);
        } catch (IllegalArgumentException e) {
            // the value doesn't fit the field's type directly, so let the superclass handle it.
            return super.setFieldObject(fld, fobj);
        }
    }
}
