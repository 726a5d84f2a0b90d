package com.ibm.as400.opnav.dbfunction;

import com.ibm.as400.opnav.ColumnDescriptor;
import com.ibm.as400.opnav.ItemIdentifier;
import com.ibm.as400.opnav.ListManager;
import com.ibm.as400.opnav.dbutil.DBU_Tools;
import com.ibm.ui.framework.ValueDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorts the lists of the database folders in the user's collating order.  A sort key holds,
 * for each element of the list in its current order, the collation keys of the texts it is
 * sorted on (one per sort column); sort() puts the elements of the Vector in the order of
 * their keys.  Equal keys keep their order.
 */
public class DBF_Sorter
{
  public static final int ASCENDING  = 1;
  public static final int DESCENDING = 2;

  /** Key of a list manager's rows on one column (the column texts getColumnData gives).
   */
  public static byte[] makeCollationKey(ListManager lm, int columnID)
  {
    return makeCollationKey(lm, new int[] { columnID });
  }

  /** Key of a list manager's rows on several columns, the first one first.
   */
  public static byte[] makeCollationKey(ListManager lm, ColumnDescriptor[] cols)
  {
    int[] ids = new int[cols.length];
    for (int i = 0; i < cols.length; i++)
      ids[i] = cols[i].getID();
    return makeCollationKey(lm, ids);
  }

  private static byte[] makeCollationKey(ListManager lm, int[] columnIDs)
  {
    int n = lm.getItemCount();
    String[][] texts = new String[n][columnIDs.length];
    for (int i = 0; i < n; i++)
    {
      // Row i of the list as it is now; the lists find their data by the item's index
      ItemIdentifier item = new ItemIdentifier(i);
      for (int c = 0; c < columnIDs.length; c++)
        texts[i][c] = lm.getColumnData(item, columnIDs[c]);
    }
    return encode(texts);
  }

  /** Key of a Vector of texts, or of ItemIdentifiers sorted by their names.
   */
  public static byte[] makeCollationKey(Vector keys)
  {
    String[][] texts = new String[keys.size()][1];
    for (int i = 0; i < keys.size(); i++)
    {
      Object o = keys.elementAt(i);
      texts[i][0] = (o instanceof ItemIdentifier) ? ((ItemIdentifier)o).getName() : String.valueOf(o);
    }
    return encode(texts);
  }

  /** Collation keys of the titles of choices. */
  public static CollationKey[] makeCollationKey(ValueDescriptor[] values)
  {
    Collator collator = Collator.getInstance();
    CollationKey[] keys = new CollationKey[values.length];
    for (int i = 0; i < values.length; i++)
      keys[i] = collator.getCollationKey(values[i].getTitle() == null ? "" : values[i].getTitle());
    return keys;
  }

  /** Put the elements of v in the order of their collation keys (one key per element). */
  public static void sort(Vector v, final CollationKey[] keys, int order)
  {
    if (keys == null || keys.length != v.size())
    {
      DBU_Tools.trace("DBF_Sorter: key count does not match the list");
      return;
    }
    Integer[] index = indexes(v.size());
    Comparator c = new Comparator() {
      public int compare(Object a, Object b)
      {
        return keys[((Integer)a).intValue()].compareTo(keys[((Integer)b).intValue()]);
      }
    };
    reorder(v, index, (order == DESCENDING) ? reverse(c) : c);
  }

  /** Put the elements of v in the order of the key made for them by makeCollationKey. */
  public static void sort(Vector v, byte[] key, int order)
  {
    final byte[][][] rows = decode(key);
    if (rows == null || rows.length != v.size())
    {
      DBU_Tools.trace("DBF_Sorter: key does not match the list");
      return;
    }
    Comparator c = new Comparator() {
      public int compare(Object a, Object b)
      {
        byte[][] r1 = rows[((Integer)a).intValue()];
        byte[][] r2 = rows[((Integer)b).intValue()];
        for (int i = 0; i < Math.min(r1.length, r2.length); i++)
        {
          int d = compareBytes(r1[i], r2[i]);
          if (d != 0)
            return d;
        }
        return r1.length - r2.length;
      }
    };
    reorder(v, indexes(v.size()), (order == DESCENDING) ? reverse(c) : c);
  }

  private static Integer[] indexes(int n)
  {
    Integer[] index = new Integer[n];
    for (int i = 0; i < n; i++)
      index[i] = Integer.valueOf(i);
    return index;
  }

  private static Comparator reverse(final Comparator c)
  {
    return new Comparator() {
      public int compare(Object a, Object b)
      {
        return c.compare(b, a);
      }
    };
  }

  /** Stable sort of the positions, then the elements moved to their new places. */
  private static void reorder(Vector v, Integer[] index, Comparator c)
  {
    Arrays.sort(index, c);
    Object[] old = v.toArray();
    for (int i = 0; i < index.length; i++)
      v.setElementAt(old[index[i].intValue()], i);
  }

  private static int compareBytes(byte[] a, byte[] b)
  {
    int n = Math.min(a.length, b.length);
    for (int i = 0; i < n; i++)
    {
      int d = (a[i] & 0xff) - (b[i] & 0xff);
      if (d != 0)
        return d;
    }
    return a.length - b.length;
  }

  /** Rows of texts to a key: row count, then per row the column count and each column's
   * collation key bytes with their length.
   */
  private static byte[] encode(String[][] texts)
  {
    Collator collator = Collator.getInstance();
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(texts.length);
      for (int i = 0; i < texts.length; i++)
      {
        out.writeInt(texts[i].length);
        for (int c = 0; c < texts[i].length; c++)
        {
          byte[] k = collator.getCollationKey(texts[i][c] == null ? "" : texts[i][c]).toByteArray();
          out.writeInt(k.length);
          out.write(k);
        }
      }
      out.flush();
      return bytes.toByteArray();
    }
    catch (IOException e)
    {
      DBU_Tools.trace("DBF_Sorter: key not made", e);
      return new byte[0];
    }
  }

  private static byte[][][] decode(byte[] key)
  {
    if (key == null)
      return null;
    try
    {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(key));
      byte[][][] rows = new byte[in.readInt()][][];
      for (int i = 0; i < rows.length; i++)
      {
        rows[i] = new byte[in.readInt()][];
        for (int c = 0; c < rows[i].length; c++)
        {
          rows[i][c] = new byte[in.readInt()];
          in.readFully(rows[i][c]);
        }
      }
      return rows;
    }
    catch (IOException e)
    {
      DBU_Tools.trace("DBF_Sorter: key not read", e);
      return null;
    }
  }
}
