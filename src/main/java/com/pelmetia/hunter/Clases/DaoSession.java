/*
 * Builds a session that owns its own MensajeDao. It clones the master's shared config for that DAO
 * so the identity scope chosen for this session stays separate from other sessions. It then
 * registers the DAO under the Message class, so generic session calls given Message objects go to
 * it.
 */
package com.pelmetia.hunter.Clases;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig mensajeDaoConfig;
    private final MensajeDao mensajeDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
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
