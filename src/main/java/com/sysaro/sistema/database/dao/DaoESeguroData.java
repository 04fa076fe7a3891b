/*
 * Wraps an ORMLite Dao for ESeguroData rows keyed by Integer ids and hands every interface method,
 * unchanged, to that wrapped Dao, adding one lookup by the ciot column. The only state is the
 * wrapped Dao, set once in the constructor. The object cache, observers, object factory and thread
 * connections all live in the inner Dao, so settings made through this wrapper and through the
 * inner Dao affect each other. findByCiot calls this class's own queryForEq, which also just
 * delegates. Callers need this concrete type, not the Dao interface, to reach findByCiot.
 */
package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.ESeguroData;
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

public class DaoESeguroData implements Dao<ESeguroData, Integer> {

    /**
     * Every method goes through this reference, and being final it stays the same Dao for the
     * wrapper's whole life, so cache, factory and observer settings made through one method apply
     * to all later calls.
     */
    private final Dao<ESeguroData, Integer> _inner;

    /**
     * The inner Dao must not be null: nothing checks it here, and each method dereferences it, so
     * a null would fail with NullPointerException on the first call rather than at construction.
     */
    public DaoESeguroData(Dao<ESeguroData, Integer> inner) {
        _inner = inner;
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
        // Acts on the iterator most recently opened by the inner Dao, which includes iterators
        // returned by iterator() or closeableIterator() here, since those come from the same
        // object.
        _inner.closeLastIterator();
    }

    @Override
    public CloseableIterator<ESeguroData> closeableIterator() {
        // The iterator holds an open database result until it is closed or read to its end, so
        // callers that stop early should close it or call closeLastIterator.
        return _inner.closeableIterator();
    }

    @Override
    public void commit(DatabaseConnection databaseConnection) throws SQLException {
        // Expects a connection from startThreadConnection on this wrapper, which is the inner
        // Dao's connection, so commit, rollBack and setAutoCommit all act on the same one.
        _inner.commit(databaseConnection);
    }

    @Override
    public long countOf() throws SQLException {
        return _inner.countOf();
    }

    @Override
    public DeleteBuilder<ESeguroData, Integer> deleteBuilder() {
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
    public int executeRaw(String statement, String... arguments) throws SQLException {
        return _inner.executeRaw(statement, arguments);
    }

    @Override
    public int executeRawNoArgs(String statement) throws SQLException {
        return _inner.executeRawNoArgs(statement);
    }

    /**
     * Returns the first row whose ciot column equals the argument, or null when there is none, so
     * a missing value comes back as null rather than an exception; SQLException from the query
     * still propagates. queryForEq returns all matches with no ordering given, so if two rows
     * share a ciot, which one comes back depends on the order the database returns them in.
     */
    public ESeguroData findByCiot(String ciot) throws SQLException {
        // The string ciot must match the column name mapped on ESeguroData, because queryForEq
        // matches on column name; a mismatch makes the query fail with SQLException instead of
        // returning an empty list.
        final List<ESeguroData> result = queryForEq("ciot", ciot);
        // The result list is never null, so an empty list is the only no-match case checked, and
        // it maps to null.
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public FieldType findForeignFieldType(Class<?> clazz) {
        return _inner.findForeignFieldType(clazz);
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return _inner.getConnectionSource();
    }

    @Override
    public Class<ESeguroData> getDataClass() {
        return _inner.getDataClass();
    }

    @Override
    public String getTableName() {
        return _inner.getTableName();
    }

    @Override
    public <FT> ForeignCollection<FT> getEmptyForeignCollection(String fieldName) throws SQLException {
        return _inner.getEmptyForeignCollection(fieldName);
    }

    @Override
    public ObjectCache getObjectCache() {
        return _inner.getObjectCache();
    }

    @Override
    public RawRowMapper<ESeguroData> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    @Override
    public GenericRowMapper<ESeguroData> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public CloseableWrappedIterable<ESeguroData> getWrappedIterable() {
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

    /**
     * The observers told of the change are those added through registerObserver here, since they
     * were registered on the same inner Dao.
     */
    @Override
    public void notifyChanges() {
        _inner.notifyChanges();
    }

    @Override
    public List<ESeguroData> query(PreparedQuery<ESeguroData> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    @Override
    public QueryBuilder<ESeguroData, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    @Override
    public List<ESeguroData> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    /**
     * findByCiot also goes through this method, so changing how it works changes that lookup too.
     */
    @Override
    public List<ESeguroData> queryForEq(String fieldName, Object value) throws SQLException {
        return _inner.queryForEq(fieldName, value);
    }

    @Override
    public List<ESeguroData> queryForFieldValues(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValues(map);
    }

    @Override
    public List<ESeguroData> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValuesArgs(map);
    }

    /**
     * The arguments fill the query's ? placeholders in order, and each row comes back as an array
     * of column strings.
     */
    @Override
    public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException {
        return _inner.queryRaw(query, arguments);
    }

    @Override
    public long queryRawValue(String query, String... arguments) throws SQLException {
        // Gives back one number, read from the first column of the first result row, for queries
        // such as counts.
        return _inner.queryRawValue(query, arguments);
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
    public void setAutoCommit(DatabaseConnection databaseConnection, boolean autoCommit) throws SQLException {
        _inner.setAutoCommit(databaseConnection, autoCommit);
    }

    /**
     * Turning the cache on or off here changes what getObjectCache returns and whether queryForId
     * can answer from memory for every user of the inner Dao.
     */
    @Override
    public void setObjectCache(boolean enabled) throws SQLException {
        _inner.setObjectCache(enabled);
    }

    @Override
    public void setObjectFactory(ObjectFactory<ESeguroData> objectFactory) {
        _inner.setObjectFactory(objectFactory);
    }

    /**
     * Pair each call with endThreadConnection and pass it the connection returned here.
     */
    @Override
    public DatabaseConnection startThreadConnection() throws SQLException {
        return _inner.startThreadConnection();
    }

    @Override
    public void unregisterObserver(DaoObserver daoObserver) {
        _inner.unregisterObserver(daoObserver);
    }

    @Override
    public UpdateBuilder<ESeguroData, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    @Override
    public int updateRaw(String statement, String... arguments) throws SQLException {
        return _inner.updateRaw(statement, arguments);
    }

    @Override
    public void assignEmptyForeignCollection(ESeguroData eSeguroData, String fieldName) throws SQLException {
        _inner.assignEmptyForeignCollection(eSeguroData, fieldName);
    }

    @Override
    public long countOf(PreparedQuery<ESeguroData> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    @Override
    public int create(ESeguroData eSeguroData) throws SQLException {
        return _inner.create(eSeguroData);
    }

    @Override
    public ESeguroData createIfNotExists(ESeguroData eSeguroData) throws SQLException {
        return _inner.createIfNotExists(eSeguroData);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(ESeguroData eSeguroData) throws SQLException {
        return _inner.createOrUpdate(eSeguroData);
    }

    /**
     * Returns the number of rows removed, 0 when no row had the object's id.
     */
    @Override
    public int delete(ESeguroData eSeguroData) throws SQLException {
        return _inner.delete(eSeguroData);
    }

    @Override
    public int deleteById(Integer id) throws SQLException {
        return _inner.deleteById(id);
    }

    @Override
    public Integer extractId(ESeguroData eSeguroData) throws SQLException {
        return _inner.extractId(eSeguroData);
    }

    @Override
    public CloseableWrappedIterable<ESeguroData> getWrappedIterable(PreparedQuery<ESeguroData> preparedQuery) {
        return _inner.getWrappedIterable(preparedQuery);
    }

    @Override
    public boolean idExists(Integer id) throws SQLException {
        return _inner.idExists(id);
    }

    @Override
    public boolean isAutoCommit(DatabaseConnection databaseConnection) throws SQLException {
        return _inner.isAutoCommit(databaseConnection);
    }

    @Override
    public CloseableIterator<ESeguroData> iterator() {
        return _inner.iterator();
    }

    @Override
    public ESeguroData mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
        return _inner.mapSelectStarRow(databaseResults);
    }

    @Override
    public String objectToString(ESeguroData eSeguroData) {
        return _inner.objectToString(eSeguroData);
    }

    @Override
    public boolean objectsEqual(ESeguroData eSeguroData, ESeguroData eSeguroData2) throws SQLException {
        return _inner.objectsEqual(eSeguroData, eSeguroData2);
    }

    @Override
    public ESeguroData queryForFirst(PreparedQuery<ESeguroData> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    /**
     * Returns null when no row has the id.
     */
    @Override
    public ESeguroData queryForId(Integer id) throws SQLException {
        return _inner.queryForId(id);
    }

    @Override
    public List<ESeguroData> queryForMatching(ESeguroData seguroData) throws SQLException {
        return _inner.queryForMatching(seguroData);
    }

    @Override
    public List<ESeguroData> queryForMatchingArgs(ESeguroData seguroData) throws SQLException {
        return _inner.queryForMatchingArgs(seguroData);
    }

    @Override
    public ESeguroData queryForSameId(ESeguroData seguroData) throws SQLException {
        return _inner.queryForSameId(seguroData);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, RawRowMapper<UO> rawRowMapper, String... arguments) throws SQLException {
        return _inner.queryRaw(query, rawRowMapper, arguments);
    }

    @Override
    public int refresh(ESeguroData eSeguroData) throws SQLException {
        return _inner.refresh(eSeguroData);
    }

    /**
     * Replaces the cache with the given one in the inner Dao; clearObjectCache then empties that
     * cache.
     */
    @Override
    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    @Override
    public int update(ESeguroData eSeguroData) throws SQLException {
        return _inner.update(eSeguroData);
    }

    @Override
    public int updateId(ESeguroData eSeguroData, Integer id) throws SQLException {
        return _inner.updateId(eSeguroData, id);
    }

    /**
     * Returns the number of rows inserted across the whole collection.
     */
    @Override
    public int create(Collection<ESeguroData> collection) throws SQLException {
        return _inner.create(collection);
    }

    @Override
    public int delete(Collection<ESeguroData> collection) throws SQLException {
        return _inner.delete(collection);
    }

    @Override
    public CloseableIterator<ESeguroData> iterator(int resultFlags) {
        return _inner.iterator(resultFlags);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, DataType[] dataTypes, RawRowObjectMapper<UO> rowMapper, String... arguments) throws SQLException {
        return _inner.queryRaw(query, dataTypes, rowMapper, arguments);
    }

    @Override
    public int update(PreparedUpdate<ESeguroData> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    @Override
    public int delete(PreparedDelete<ESeguroData> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    @Override
    public CloseableIterator<ESeguroData> iterator(PreparedQuery<ESeguroData> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String query, DataType[] dataTypes, String... arguments) throws SQLException {
        return _inner.queryRaw(query, dataTypes, arguments);
    }

    @Override
    public CloseableIterator<ESeguroData> iterator(PreparedQuery<ESeguroData> preparedQuery, int resultFlags) throws SQLException {
        return _inner.iterator(preparedQuery, resultFlags);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, DatabaseResultsMapper<UO> resultsMapper, String... arguments) throws SQLException {
        return _inner.queryRaw(query, resultsMapper, arguments);
    }
}
