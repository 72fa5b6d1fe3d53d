package com.pelmetia.hunter.Clases;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

public class MensajeDao extends j.a.a.a_2<Message, Long> {

    public static final String TABLENAME = "Mensaje";


    public static class Properties {
        public final static j.a.a.g_2 IdMensaje = new j.a.a.g_2(0, Long.class, "IdMensaje", true, "IdMensaje");
        public final static j.a.a.g_2 Image = new j.a.a.g_2(1, String.class, "Image", false, "Image");
        public final static j.a.a.g_2 Background = new j.a.a.g_2(2, Boolean.class, "Background", false, "Background");
        public final static j.a.a.g_2 Subtitle = new j.a.a.g_2(3, String.class, "Subtitle", false, "Payload");
        public final static j.a.a.g_2 Title = new j.a.a.g_2(4, String.class, "Title", false, "Title");
        public final static j.a.a.g_2 Json = new j.a.a.g_2(5, String.class, "Json", false, "Json");
        public final static j.a.a.g_2 Tipo = new j.a.a.g_2(6, String.class, "Tipo", false, "Tipo");
        public final static j.a.a.g_2 Subtipo = new j.a.a.g_2(7, String.class, "Subtipo", false, "Subtipo");
        public final static j.a.a.g_2 Timestamp = new j.a.a.g_2(8, String.class, "Timestamp", false, "Timestamp");
        public final static j.a.a.g_2 Clicked = new j.a.a.g_2(9, Boolean.class, "Clicked", false, "Clicked");
    }


    public MensajeDao(j.a.a.i.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.d("CREATE TABLE " + constraint + "\"Mensaje\" (" +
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
    protected final void d(SQLiteStatement stmt, Message entity) {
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
    protected final void e(org.greenrobot.greendao.database.c_2 stmt, Message entity) {
        stmt.b();
 
        Long IdMensaje = entity.getIdMensaje();
        if (IdMensaje != null) {
            stmt.h(1, IdMensaje);
        }
 
        String Image = entity.getImage();
        if (Image != null) {
            stmt.e(2, Image);
        }
 
        Boolean Background = entity.getBackground();
        if (Background != null) {
            stmt.h(3, Background ? 1L: 0L);
        }
 
        String Subtitle = entity.getPayload();
        if (Subtitle != null) {
            stmt.e(4, Subtitle);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.e(5, Title);
        }
 
        String Json = entity.getJson();
        if (Json != null) {
            stmt.e(6, Json);
        }
 
        String Tipo = entity.getTipo();
        if (Tipo != null) {
            stmt.e(7, Tipo);
        }
 
        String Subtipo = entity.getSubtipo();
        if (Subtipo != null) {
            stmt.e(8, Subtipo);
        }
 
        String Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.e(9, Timestamp);
        }
 
        Boolean Clicked = entity.getClicked();
        if (Clicked != null) {
            stmt.h(10, Clicked ? 1L: 0L);
        }
    }

    @Override
    public Long y(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);    
    }
    

    @Override
    public Message x(Cursor cursor, int offset) {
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
    protected final Long C(Message entity, long rowId) {
        entity.setIdMensaje(rowId);
        return rowId;
    }
    
    @Override
    public Long j(Message entity) {
        if(entity != null) {
            return entity.getIdMensaje();
        } else {
            return null;
        }
    }
    
}
