/*
 * Creates the Campanha, Contrato, Pagamento, Transacao and Extrato tables from their
 * ORMLite-annotated model classes when an upgrade crosses version 3. createTableIfNotExists skips
 * any table already present, so the step can repeat without error. Going back below 3 drops four
 * of these tables through DowngradeMigration003, while Campanha is dropped only below 2, by
 * DowngradeMigration002.
 */
package com.sysaro.sistema.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.sysaro.sistema.database.model.Campanha;
import com.sysaro.sistema.database.model.Contrato;
import com.sysaro.sistema.database.model.Extrato;
import com.sysaro.sistema.database.model.Pagamento;
import com.sysaro.sistema.database.model.Transacao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Cria tabelas de Campanha, Contrato, Pagamento, Transação e Extrato.
 */
public class UpgradeMigration003 extends UpgradeMigration {

    @Override
    protected void onExecute(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Campanha.class);
        TableUtils.createTableIfNotExists(connectionSource, Contrato.class);
        TableUtils.createTableIfNotExists(connectionSource, Pagamento.class);
        TableUtils.createTableIfNotExists(connectionSource, Transacao.class);
        TableUtils.createTableIfNotExists(connectionSource, Extrato.class);
    }

    @Override
    protected int getPosition() {
        return 3;
    }

}
