/*
 * Wraps an ORMLite Dao for LogData rows keyed by Integer and forwards each Dao interface method to
 * it without adding any query or behavior. Callers that want a named DAO type for log records get
 * one backed by whichever Dao the constructor received. Caching, observers, thread connections and
 * iterator tracking all belong to the delegate, so every holder of the same underlying Dao shares
 * them. The wrapper must be built with a usable Dao, because nothing here checks it before
 * forwarding.
 */
package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.LogData;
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

/**
 * Acts as a pure pass-through: every overridden method hands its arguments and result across
 * unchanged.
 */
public class DaoLogData implements Dao<LogData,Integer> {
    /**
     * Final delegate, so once constructed the wrapper can never point to a different Dao.
     */
    private final Dao<LogData,Integer> _inner;

    /**
     * Stores the given Dao by reference, with no copy and no null check. A null here fails only on
     * the first forwarded call, with a NullPointerException.
     */
    public DaoLogData(Dao<LogData, Integer> other){
        _inner = other;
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
    public CloseableIterator<LogData> closeableIterator() {
        return _inner.closeableIterator();
    }

    @Override
    public void commit(DatabaseConnection databaseConnection) throws SQLException {
        _inner.commit(databaseConnection);
    }

    @Override
    public long countOf() throws SQLException {
        return _inner.countOf();
    }

    @Override
    public DeleteBuilder<LogData, Integer> deleteBuilder() {
        return _inner.deleteBuilder();
    }

    @Override
    public int deleteIds(Collection<Integer> collection) throws SQLException {
        return _inner.deleteIds(collection);
    }

    @Override
    public void endThreadConnection(DatabaseConnection databaseConnection) throws SQLException {
        _inner.endThreadConnection(databaseConnection);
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
    public Class<LogData> getDataClass() {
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
    public RawRowMapper<LogData> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    @Override
    public GenericRowMapper<LogData> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public CloseableWrappedIterable<LogData> getWrappedIterable() {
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
    public List<LogData> query(PreparedQuery<LogData> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    @Override
    public QueryBuilder<LogData, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    @Override
    public List<LogData> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    @Override
    public List<LogData> queryForEq(String s, Object o) throws SQLException {
        return _inner.queryForEq(s, o);
    }

    @Override
    public List<LogData> queryForFieldValues(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValues(map);
    }

    @Override
    public List<LogData> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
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
    public void rollBack(DatabaseConnection databaseConnection) throws SQLException {
        _inner.rollBack(databaseConnection);
    }

    @Override
    public void setAutoCommit(DatabaseConnection databaseConnection, boolean b) throws SQLException {
        _inner.setAutoCommit(databaseConnection, b);
    }

    @Override
    public void setObjectCache(boolean b) throws SQLException {
        _inner.setObjectCache(b);
    }

    @Override
    public void setObjectFactory(ObjectFactory<LogData> objectFactory) {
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
    public UpdateBuilder<LogData, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    @Override
    public int updateRaw(String s, String... strings) throws SQLException {
        return _inner.updateRaw(s, strings);
    }

    @Override
    public void assignEmptyForeignCollection(LogData logData, String s) throws SQLException {
        _inner.assignEmptyForeignCollection(logData, s);
    }

    @Override
    public long countOf(PreparedQuery<LogData> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    @Override
    public int create(LogData logData) throws SQLException {
        return _inner.create(logData);
    }

    @Override
    public LogData createIfNotExists(LogData logData) throws SQLException {
        return _inner.createIfNotExists(logData);
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(LogData logData) throws SQLException {
        return _inner.createOrUpdate(logData);
    }

    @Override
    public int delete(LogData logData) throws SQLException {
        return _inner.delete(logData);
    }

    @Override
    public int deleteById(Integer integer) throws SQLException {
        return _inner.deleteById(integer);
    }

    @Override
    public Integer extractId(LogData logData) throws SQLException {
        return _inner.extractId(logData);
    }

    @Override
    public CloseableWrappedIterable<LogData> getWrappedIterable(PreparedQuery<LogData> preparedQuery) {
        return _inner.getWrappedIterable(preparedQuery);
    }

    @Override
    public boolean idExists(Integer integer) throws SQLException {
        return _inner.idExists(integer);
    }

    @Override
    public boolean isAutoCommit(DatabaseConnection databaseConnection) throws SQLException {
        return _inner.isAutoCommit(databaseConnection);
    }

    @Override
    public CloseableIterator<LogData> iterator() {
        return _inner.iterator();
    }

    @Override
    public LogData mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
        return _inner.mapSelectStarRow(databaseResults);
    }

    @Override
    public String objectToString(LogData logData) {
        return _inner.objectToString(logData);
    }

    @Override
    public boolean objectsEqual(LogData logData, LogData t1) throws SQLException {
        return _inner.objectsEqual(logData, t1);
    }

    @Override
    public LogData queryForFirst(PreparedQuery<LogData> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    @Override
    public LogData queryForId(Integer integer) throws SQLException {
        return _inner.queryForId(integer);
    }

    @Override
    public List<LogData> queryForMatching(LogData logData) throws SQLException {
        return _inner.queryForMatching(logData);
    }

    @Override
    public List<LogData> queryForMatchingArgs(LogData logData) throws SQLException {
        return _inner.queryForMatchingArgs(logData);
    }

    @Override
    public LogData queryForSameId(LogData logData) throws SQLException {
        return _inner.queryForSameId(logData);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, RawRowMapper<UO> rawRowMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, rawRowMapper, strings);
    }

    @Override
    public int refresh(LogData logData) throws SQLException {
        return _inner.refresh(logData);
    }


    @Override
    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    @Override
    public int update(LogData logData) throws SQLException {
        return _inner.update(logData);
    }

    @Override
    public int updateId(LogData logData, Integer integer) throws SQLException {
        return _inner.updateId(logData, integer);
    }

    @Override
    public int create(Collection<LogData> collection) throws SQLException {
        return _inner.create(collection);
    }

    @Override
    public int delete(Collection<LogData> collection) throws SQLException {
        return _inner.delete(collection);
    }

    @Override
    public CloseableIterator<LogData> iterator(int i) {
        return _inner.iterator(i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DataType[] dataTypes, RawRowObjectMapper<UO> rawRowObjectMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, rawRowObjectMapper, strings);
    }

    @Override
    public int update(PreparedUpdate<LogData> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    @Override
    public int delete(PreparedDelete<LogData> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    @Override
    public CloseableIterator<LogData> iterator(PreparedQuery<LogData> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String s, DataType[] dataTypes, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, strings);
    }

    @Override
    public CloseableIterator<LogData> iterator(PreparedQuery<LogData> preparedQuery, int i) throws SQLException {
        return _inner.iterator(preparedQuery, i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DatabaseResultsMapper<UO> databaseResultsMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, databaseResultsMapper, strings);
    }
}
