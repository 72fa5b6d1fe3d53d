package com.pelmetia.hunter.Clases;

import java.util.Map;

public class DaoSession extends org.greenrobot.greendao.AbstractDaoSession {

    private final org.greenrobot.greendao.internal.DaoConfig mensajeDaoConfig;
    private final MensajeDao mensajeDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, org.greenrobot.greendao.identityscope.IdentityScopeType type,
            Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig> daoConfigMap) {
        super(db);


        mensajeDaoConfig = daoConfigMap.get(MensajeDao.class).clone();
        mensajeDaoConfig.initIdentityScope(type);

        mensajeDao = new MensajeDao(mensajeDaoConfig, this);

        registerDao(Message.class, mensajeDao);
    }
    
    public MensajeDao getMensajeDao() {
        return mensajeDao;
    }

}
