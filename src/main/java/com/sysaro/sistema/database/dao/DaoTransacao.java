package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.Transacao;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.CloseableWrappedIterable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DatabaseResultsMapper;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.DatabaseResults;
import com.j256.ormlite.table.ObjectFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class DaoTransacao implements Dao<Transacao, Integer> {

    private final Dao<Transacao, Integer> _inner;

    public DaoTransacao(Dao<Transacao, Integer> inner){
        _inner = inner;
    }

    public List<Transacao> buscaPorContratoId(Integer ciotId) throws SQLException {
        return this.queryForEq("ciotId", ciotId);
    }

    public Transacao buscaPorExternalId(String externalId) throws SQLException {
        List<Transacao> transacoes = this.queryForEq("externalId", externalId);

        return transacoes.isEmpty() ? null : transacoes.get(0);
    }

    public long unreadCount() throws SQLException {
        return this.queryBuilder().where().eq("read", false).countOf();

    }

    @Override
    public <CT> CT callBatchTasks(Callable<CT> callable) throws Exception {
        return _inner.callBatchTasks(callable);
    }

    @Override
    public void clearObjectCache() {
        _inner.clearObjectCache();
    }

    @Override
    public void closeLastIterator() throws IOException {
        _inner.closeLastIterator();
    }

    @Override
    public CloseableIterator<Transacao> closeableIterator() {
        return _inner.closeableIterator();
    }

    @Override
    public void commit(DatabaseConnection connection) throws SQLException {
        _inner.commit(connection);
    }

    @Override
    public long countOf() throws SQLException {
        return _inner.countOf();
    }

    @Override
    public DeleteBuilder<Transacao, Integer> deleteBuilder() {
        return _inner.deleteBuilder();
    }

    @Override
    public int deleteIds(Collection<Integer> integers) throws SQLException {
        return _inner.deleteIds(integers);
    }

    @Override
    public void endThreadConnection(DatabaseConnection connection) throws SQLException {
        _inner.endThreadConnection(connection);
    }

    @Override
    public int executeRaw(String s, String... strings) throws SQLException {
        return _inner.executeRaw(s, strings);
    }

    @Override
    public int executeRawNoArgs(String s) throws SQLException {
        return _inner.executeRawNoArgs(s);
    }

    @Override
    public FieldType findForeignFieldType(Class<?> aClass) {
        return _inner.findForeignFieldType(aClass);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return _inner.getConnectionSource();
    }

    @Override
    public Class<Transacao> getDataClass() {
        return _inner.getDataClass();
    }

    @Override
    public String getTableName() {
        return _inner.getTableName();
    }

    @Override
    public <FT> ForeignCollection<FT> getEmptyForeignCollection(String s) throws SQLException {
        return _inner.getEmptyForeignCollection(s);
    }

    @Override
    public ObjectCache getObjectCache() {
        return _inner.getObjectCache();
    }

    @Override
    public RawRowMapper<Transacao> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    @Override
    public GenericRowMapper<Transacao> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public CloseableWrappedIterable<Transacao> getWrappedIterable() {
        return _inner.getWrappedIterable();
    }

    @Override
    public boolean isTableExists() throws SQLException {
        return _inner.isTableExists();
    }

    @Override
    public boolean isUpdatable() {
        return _inner.isUpdatable();
    }

    @Override
    public void notifyChanges() {
        _inner.notifyChanges();
    }

    @Override
    public List<Transacao> query(PreparedQuery<Transacao> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    @Override
    public QueryBuilder<Transacao, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    @Override
    public List<Transacao> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    @Override
    public List<Transacao> queryForEq(String s, Object o) throws SQLException {
        return _inner.queryForEq(s, o);
    }

    @Override
    public List<Transacao> queryForFieldValues(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValues(map);
    }

    @Override
    public List<Transacao> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValuesArgs(map);
    }

    @Override
    public GenericRawResults<String[]> queryRaw(String s, String... strings) throws SQLException {
        return _inner.queryRaw(s, strings);
    }

    @Override
    public long queryRawValue(String s, String... strings) throws SQLException {
        return _inner.queryRawValue(s, strings);
    }

    @Override
    public void registerObserver(DaoObserver daoObserver) {
        _inner.registerObserver(daoObserver);
    }

    @Override
    public void rollBack(DatabaseConnection connection) throws SQLException {
        _inner.rollBack(connection);
    }

    @Override
    public void setAutoCommit(DatabaseConnection connection, boolean autoCommit) throws SQLException {
        _inner.setAutoCommit(connection, autoCommit);
    }

    @Override
    public void setObjectCache(boolean enabled) throws SQLException {
        _inner.setObjectCache(enabled);
    }

    @Override
    public void setObjectFactory(ObjectFactory<Transacao> objectFactory) {
        _inner.setObjectFactory(objectFactory);
    }

    @Override
    public DatabaseConnection startThreadConnection() throws SQLException {
        return _inner.startThreadConnection();
    }

    @Override
    public void unregisterObserver(DaoObserver daoObserver) {
        _inner.unregisterObserver(daoObserver);
    }

    @Override
    public UpdateBuilder<Transacao, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    @Override
    public int updateRaw(String s, String... strings) throws SQLException {
        return _inner.updateRaw(s, strings);
    }

    @Override
    public void assignEmptyForeignCollection(Transacao transacao, String s) throws SQLException {
        _inner.assignEmptyForeignCollection(transacao, s);
    }

    @Override
    public long countOf(PreparedQuery<Transacao> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    @Override
    public int create(Transacao transacao) throws SQLException {
        return _inner.create(transacao);
    }

    @Override
    public Transacao createIfNotExists(Transacao transacao) throws SQLException {
        return _inner.createIfNotExists(transacao);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(Transacao transacao) throws SQLException {
        return _inner.createOrUpdate(transacao);
    }

    @Override
    public int delete(Transacao transacao) throws SQLException {
        return _inner.delete(transacao);
    }

    @Override
    public int deleteById(Integer id) throws SQLException {
        return _inner.deleteById(id);
    }

    @Override
    public Integer extractId(Transacao transacao) throws SQLException {
        return _inner.extractId(transacao);
    }

    @Override
    public CloseableWrappedIterable<Transacao> getWrappedIterable(PreparedQuery<Transacao> preparedQuery) {
        return _inner.getWrappedIterable(preparedQuery);
    }

    @Override
    public boolean idExists(Integer id) throws SQLException {
        return _inner.idExists(id);
    }

    @Override
    public boolean isAutoCommit(DatabaseConnection connection) throws SQLException {
        return _inner.isAutoCommit(connection);
    }

    @Override
    public CloseableIterator<Transacao> iterator() {
        return _inner.iterator();
    }

    @Override
    public Transacao mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
        return _inner.mapSelectStarRow(databaseResults);
    }

    @Override
    public String objectToString(Transacao transacao) {
        return _inner.objectToString(transacao);
    }

    @Override
    public boolean objectsEqual(Transacao transacao, Transacao data2) throws SQLException {
        return _inner.objectsEqual(transacao, data2);
    }

    @Override
    public Transacao queryForFirst(PreparedQuery<Transacao> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    @Override
    public Transacao queryForId(Integer id) throws SQLException {
        return _inner.queryForId(id);
    }

    @Override
    public List<Transacao> queryForMatching(Transacao transacao) throws SQLException {
        return _inner.queryForMatching(transacao);
    }

    @Override
    public List<Transacao> queryForMatchingArgs(Transacao transacao) throws SQLException {
        return _inner.queryForMatchingArgs(transacao);
    }

    @Override
    public Transacao queryForSameId(Transacao transacao) throws SQLException {
        return _inner.queryForSameId(transacao);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, RawRowMapper<UO> rawRowMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, rawRowMapper, strings);
    }

    @Override
    public int refresh(Transacao transacao) throws SQLException {
        return _inner.refresh(transacao);
    }

    @Override
    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    @Override
    public int update(Transacao transacao) throws SQLException {
        return _inner.update(transacao);
    }

    @Override
    public int updateId(Transacao transacao, Integer id) throws SQLException {
        return _inner.updateId(transacao, id);
    }

    @Override
    public int create(Collection<Transacao> transacoes) throws SQLException {
        return _inner.create(transacoes);
    }

    @Override
    public int delete(Collection<Transacao> transacoes) throws SQLException {
        return _inner.delete(transacoes);
    }

    @Override
    public CloseableIterator<Transacao> iterator(int i) {
        return _inner.iterator(i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DataType[] dataTypes, RawRowObjectMapper<UO> uoRawRowObjectMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, uoRawRowObjectMapper, strings);
    }

    @Override
    public int update(PreparedUpdate<Transacao> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    @Override
    public int delete(PreparedDelete<Transacao> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    @Override
    public CloseableIterator<Transacao> iterator(PreparedQuery<Transacao> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String s, DataType[] dataTypes, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, strings);
    }

    @Override
    public CloseableIterator<Transacao> iterator(PreparedQuery<Transacao> preparedQuery, int i) throws SQLException {
        return _inner.iterator(preparedQuery, i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DatabaseResultsMapper<UO> databaseResultsMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, databaseResultsMapper, strings);
    }
}
