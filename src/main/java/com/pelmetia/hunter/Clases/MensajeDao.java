/*
 * Maps Message objects to rows of the "Mensaje" SQLite table and back for greenDAO. Each
 * Properties ordinal is the cursor column offset and one less than the statement bind index, and
 * createTable, bindValues and readEntity all rely on the same ten-column order. The field
 * Properties calls Subtitle goes through Message's payload getter and setter and is stored in the
 * "Payload" column. Every column is nullable, and null fields are left unbound, so they are stored
 * as NULL.
 */
package com.pelmetia.hunter.Clases;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MensajeDao extends AbstractDao<Message, Long> {

    /**
     * greenDAO builds its queries against this name, but createTable spells the table out
     * literally, so the two must be changed together.
     */
    public static final String TABLENAME = "Mensaje";


    /**
     * Ordinals 0 to 9 follow the column order of createTable, and only IdMensaje is flagged as
     * primary key. The last argument is the column used in queries, so a query on Subtitle runs
     * against "Payload".
     */
    public static class Properties {
        public final static Property IdMensaje = new Property(0, Long.class, "IdMensaje", true, "IdMensaje");
        public final static Property Image = new Property(1, String.class, "Image", false, "Image");
        public final static Property Background = new Property(2, Boolean.class, "Background", false, "Background");
        public final static Property Subtitle = new Property(3, String.class, "Subtitle", false, "Payload");
        public final static Property Title = new Property(4, String.class, "Title", false, "Title");
        public final static Property Json = new Property(5, String.class, "Json", false, "Json");
        public final static Property Tipo = new Property(6, String.class, "Tipo", false, "Tipo");
        public final static Property Subtipo = new Property(7, String.class, "Subtipo", false, "Subtipo");
        public final static Property Timestamp = new Property(8, String.class, "Timestamp", false, "Timestamp");
        public final static Property Clicked = new Property(9, Boolean.class, "Clicked", false, "Clicked");
    }


    public MensajeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, IF NOT EXISTS is added and a call on an existing table does nothing;
     * with false, a second call fails with SQLite's table-exists error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring IdMensaje as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so an insert
        // without an id gets a new one, which updateKeyAfterInsert copies back. Booleans are
        // stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"Mensaje\" (" +
                "\"IdMensaje\" INTEGER PRIMARY KEY ," + // 0: IdMensaje
                "\"Image\" TEXT," + // 1: Image
                "\"Background\" INTEGER," + // 2: Background
                "\"Payload\" TEXT," + // 3: Subtitle
                "\"Title\" TEXT," + // 4: Title
                "\"Json\" TEXT," + // 5: Json
                "\"Tipo\" TEXT," + // 6: Tipo
                "\"Subtipo\" TEXT," + // 7: Subtipo
                "\"Timestamp\" TEXT," + // 8: Timestamp
                "\"Clicked\" INTEGER);"); // 9: Clicked

    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // The statement is reused, and null fields are skipped rather than bound to NULL, so
        // without clearing, a null field would keep the previous entity's value.
        stmt.clearBindings();
 
        Long IdMensaje = entity.getIdMensaje();
        if (IdMensaje != null) {
            // Bind indexes are 1-based, one above the Properties ordinal; a null id stays unbound,
            // so SQLite assigns the key on insert.
            stmt.bindLong(1, IdMensaje);
        }
 
        String Image = entity.getImage();
        if (Image != null) {
            stmt.bindString(2, Image);
        }
 
        Boolean Background = entity.getBackground();
        if (Background != null) {
            // true binds 1 and false binds 0; null stays unbound and is stored as NULL, which
            // readEntity turns back into null.
            stmt.bindLong(3, Background ? 1L: 0L);
        }
 
        // The variable named Subtitle holds the payload and goes to index 4, the Payload column.
        String Subtitle = entity.getPayload();
        if (Subtitle != null) {
            stmt.bindString(4, Subtitle);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(5, Title);
        }
 
        String Json = entity.getJson();
        if (Json != null) {
            stmt.bindString(6, Json);
        }
 
        String Tipo = entity.getTipo();
        if (Tipo != null) {
            stmt.bindString(7, Tipo);
        }
 
        String Subtipo = entity.getSubtipo();
        if (Subtipo != null) {
            stmt.bindString(8, Subtipo);
        }
 
        String Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.bindString(9, Timestamp);
        }
 
        Boolean Clicked = entity.getClicked();
        if (Clicked != null) {
            stmt.bindLong(10, Clicked ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Same mapping as the SQLiteStatement overload above, for greenDAO's own statement type;
        // any column change has to be made in both.
        stmt.clearBindings();
 
        Long IdMensaje = entity.getIdMensaje();
        if (IdMensaje != null) {
            stmt.bindLong(1, IdMensaje);
        }
 
        String Image = entity.getImage();
        if (Image != null) {
            stmt.bindString(2, Image);
        }
 
        Boolean Background = entity.getBackground();
        if (Background != null) {
            stmt.bindLong(3, Background ? 1L: 0L);
        }
 
        String Subtitle = entity.getPayload();
        if (Subtitle != null) {
            stmt.bindString(4, Subtitle);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(5, Title);
        }
 
        String Json = entity.getJson();
        if (Json != null) {
            stmt.bindString(6, Json);
        }
 
        String Tipo = entity.getTipo();
        if (Tipo != null) {
            stmt.bindString(7, Tipo);
        }
 
        String Subtipo = entity.getSubtipo();
        if (Subtipo != null) {
            stmt.bindString(8, Subtipo);
        }
 
        String Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.bindString(9, Timestamp);
        }
 
        Boolean Clicked = entity.getClicked();
        if (Clicked != null) {
            stmt.bindLong(10, Clicked ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; a NULL key column yields
        // null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);    
    }
    

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Arguments follow the Message constructor, whose order matches the columns. A boolean
        // column is read as a short and any nonzero value becomes true: 1 gives true, 0 gives
        // false, NULL gives null.
        Message entity = new Message(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // IdMensaje
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Image
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // Background
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Subtitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Json
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Tipo
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Subtipo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Timestamp
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // Clicked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Fills an existing object in place with the same mapping as the constructor form, keeping
        // the same instance.
        entity.setIdMensaje(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBackground(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setPayload(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTipo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubtipo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTimestamp(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setClicked(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
    }
    
    @Override
    protected final Long updateKeyAfterInsert(Message entity, long rowId) {
        // rowId is the id SQLite assigned; because IdMensaje is the rowid alias, writing it back
        // gives the object the key needed for later update and delete.
        entity.setIdMensaje(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Message entity) {
        // A null entity yields null here, while hasKey dereferences its argument directly.
        if(entity != null) {
            return entity.getIdMensaje();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // A Message with a null id counts as not yet stored.
        return entity.getIdMensaje() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks Message objects as writable, so greenDAO may put the new key into them after an
        // insert.
        return true;
    }
    
}
