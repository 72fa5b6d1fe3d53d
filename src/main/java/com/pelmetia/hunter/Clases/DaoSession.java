package com.pelmetia.hunter.Clases;

import java.util.Map;

public class DaoSession extends j.a.a.c_2 {

    private final j.a.a.i.a_2 mensajeDaoConfig;
    private final MensajeDao mensajeDao;

    public DaoSession(org.greenrobot.greendao.database.a_2 db, j.a.a.h.d_2 type,
            Map<Class<? extends j.a.a.a_2<?, ?>>, j.a.a.i.a_2> daoConfigMap) {
        super(db);


        mensajeDaoConfig = daoConfigMap.get(MensajeDao.class).clone();
        mensajeDaoConfig.c(type);

        mensajeDao = new MensajeDao(mensajeDaoConfig, this);

        a(Message.class, mensajeDao);
    }
    
    public MensajeDao getMensajeDao() {
        return mensajeDao;
    }

}
