/*
 * Wraps an ORMLite Dao for Extrato rows keyed by Integer ids and forwards every interface method,
 * with the same arguments, to that wrapped Dao, returning its result unchanged. It adds no methods
 * and no checks of its own, so it behaves exactly like the inner Dao. Its only state is the
 * wrapped Dao passed to the constructor. Caching, observers and thread connections therefore stay
 * shared with anyone else holding that inner Dao.
 */
package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.Extrato;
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

public class DaoExtrato implements Dao<Extrato, Integer> {
    /**
     * Assigned only by the constructor and never reassigned in this class, so every call in the
     * wrapper reaches the same inner Dao.
     */
    private Dao<Extrato, Integer> _inner;

    /**
     * Each method uses inner without a null check, so a null argument is only noticed as a
     * NullPointerException on the first call.
     */
    public DaoExtrato(Dao<Extrato, Integer> inner) {
        _inner = inner;
    }

    @Override
    public <CT> CT callBatchTasks(Callable<CT> callable) throws Exception {
        // Whatever the callable returns, and any exception it throws, reaches the caller
        // unchanged.
        return _inner.callBatchTasks(callable);
    }

    @Override
    public void clearObjectCache() {
        _inner.clearObjectCache();
    }

    @Override
    public void closeLastIterator() throws IOException {
        // Closes whichever iterator the inner Dao opened last, including ones returned by the
        // iterator overloads below.
        _inner.closeLastIterator();
    }

    @Override
    public CloseableIterator<Extrato> closeableIterator() {
        return _inner.closeableIterator();
    }

    @Override
    public void commit(DatabaseConnection databaseConnection) throws SQLException {
        // The connection should come from startThreadConnection on this wrapper; rollBack and
        // setAutoCommit take the same connection.
        _inner.commit(databaseConnection);
    }

    @Override
    public long countOf() throws SQLException {
        return _inner.countOf();
    }

    @Override
    public DeleteBuilder<Extrato, Integer> deleteBuilder() {
        return _inner.deleteBuilder();
    }

    /**
     * Returns how many rows were removed, which can be fewer than the number of ids given when
     * some ids have no row.
     */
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
        // The arguments fill the statement's ? placeholders in order; the return value is whatever
        // count the inner Dao reports for the statement.
        return _inner.executeRaw(statement, arguments);
    }

    @Override
    public int executeRawNoArgs(String statement) throws SQLException {
        return _inner.executeRawNoArgs(statement);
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
    public Class<Extrato> getDataClass() {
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
    public RawRowMapper<Extrato> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    @Override
    public GenericRowMapper<Extrato> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public CloseableWrappedIterable<Extrato> getWrappedIterable() {
        return _inner.getWrappedIterable();
    }

    @Override
    public boolean isTableExists() throws SQLException {
        return _inner.isTableExists();
    }

    @Override
    public boolean isUpdatable() {
        // Reports a setting of the inner Dao's mapped class, so it cannot differ between this
        // wrapper and the object it wraps.
        return _inner.isUpdatable();
    }

    @Override
    public void notifyChanges() {
        _inner.notifyChanges();
    }

    @Override
    public List<Extrato> query(PreparedQuery<Extrato> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    @Override
    public QueryBuilder<Extrato, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    /**
     * Loads every row into memory at once; for large tables the iterator overloads read rows one
     * at a time instead.
     */
    @Override
    public List<Extrato> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    /**
     * fieldName is a column name of Extrato, not a Java field name, and every row whose column
     * equals value is returned.
     */
    @Override
    public List<Extrato> queryForEq(String fieldName, Object value) throws SQLException {
        return _inner.queryForEq(fieldName, value);
    }

    @Override
    public List<Extrato> queryForFieldValues(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValues(map);
    }

    /**
     * Same matching as queryForFieldValues, but values are bound as ? arguments instead of being
     * written into the SQL text.
     */
    @Override
    public List<Extrato> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValuesArgs(map);
    }

    @Override
    public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException {
        return _inner.queryRaw(query, arguments);
    }

    @Override
    public long queryRawValue(String query, String... arguments) throws SQLException {
        return _inner.queryRawValue(query, arguments);
    }

    @Override
    public void registerObserver(DaoObserver daoObserver) {
        // The observer is held by the inner Dao, so it is also notified of changes made through
        // the inner Dao directly.
        _inner.registerObserver(daoObserver);
    }

    @Override
    public void rollBack(DatabaseConnection databaseConnection) throws SQLException {
        _inner.rollBack(databaseConnection);
    }

    @Override
    public void setObjectCache(boolean enabled) throws SQLException {
        _inner.setObjectCache(enabled);
    }

    @Override
    public void setObjectFactory(ObjectFactory<Extrato> objectFactory) {
        _inner.setObjectFactory(objectFactory);
    }

    @Override
    public DatabaseConnection startThreadConnection() throws SQLException {
        // Pair each call with endThreadConnection, passing back this connection when the work is
        // done.
        return _inner.startThreadConnection();
    }

    @Override
    public void unregisterObserver(DaoObserver daoObserver) {
        _inner.unregisterObserver(daoObserver);
    }

    @Override
    public UpdateBuilder<Extrato, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    @Override
    public int updateRaw(String statement, String... arguments) throws SQLException {
        return _inner.updateRaw(statement, arguments);
    }

    @Override
    public void assignEmptyForeignCollection(Extrato extrato, String fieldName) throws SQLException {
        _inner.assignEmptyForeignCollection(extrato, fieldName);
    }

    @Override
    public long countOf(PreparedQuery<Extrato> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    @Override
    public int create(Extrato extrato) throws SQLException {
        return _inner.create(extrato);
    }

    @Override
    public Extrato createIfNotExists(Extrato extrato) throws SQLException {
        // Returns the stored row when one with the same id already exists, or inserts the given
        // object and returns it.
        return _inner.createIfNotExists(extrato);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(Extrato extrato) throws SQLException {
        // The returned status tells whether an insert or an update took place, and how many rows
        // changed.
        return _inner.createOrUpdate(extrato);
    }

    @Override
    public int delete(Extrato extrato) throws SQLException {
        return _inner.delete(extrato);
    }

    @Override
    public int deleteById(Integer id) throws SQLException {
        // Returns 0 when no row has the id, so a missing id is not an error.
        return _inner.deleteById(id);
    }

    @Override
    public Integer extractId(Extrato extrato) throws SQLException {
        return _inner.extractId(extrato);
    }

    @Override
    public CloseableWrappedIterable<Extrato> getWrappedIterable(PreparedQuery<Extrato> preparedQuery) {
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
    public CloseableIterator<Extrato> iterator() {
        return _inner.iterator();
    }

    @Override
    public Extrato mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
        return _inner.mapSelectStarRow(databaseResults);
    }

    @Override
    public String objectToString(Extrato extrato) {
        return _inner.objectToString(extrato);
    }

    @Override
    public boolean objectsEqual(Extrato extrato, Extrato other) throws SQLException {
        return _inner.objectsEqual(extrato, other);
    }

    @Override
    public Extrato queryForFirst(PreparedQuery<Extrato> preparedQuery) throws SQLException {
        return _inner.queryForFirst(preparedQuery);
    }

    @Override
    public Extrato queryForId(Integer id) throws SQLException {
        // Returns null when no row matches the id.
        return _inner.queryForId(id);
    }

    @Override
    public List<Extrato> queryForMatching(Extrato extrato) throws SQLException {
        // Builds the match from the non-default field values of the example object, so an object
        // with all fields at their defaults matches nothing useful; queryForMatchingArgs does the
        // same with bound arguments.
        return _inner.queryForMatching(extrato);
    }

    @Override
    public List<Extrato> queryForMatchingArgs(Extrato extrato) throws SQLException {
        return _inner.queryForMatchingArgs(extrato);
    }

    @Override
    public Extrato queryForSameId(Extrato extrato) throws SQLException {
        return _inner.queryForSameId(extrato);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, RawRowMapper<UO> rawRowMapper, String... arguments) throws SQLException {
        return _inner.queryRaw(query, rawRowMapper, arguments);
    }

    @Override
    public int refresh(Extrato extrato) throws SQLException {
        // Reloads the object's fields from the row with its id and returns the number of rows
        // found.
        return _inner.refresh(extrato);
    }

    @Override
    public void setAutoCommit(DatabaseConnection databaseConnection, boolean autoCommit) throws SQLException {
        _inner.setAutoCommit(databaseConnection, autoCommit);
    }

    @Override
    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    @Override
    public int update(Extrato extrato) throws SQLException {
        return _inner.update(extrato);
    }

    @Override
    public int updateId(Extrato extrato, Integer id) throws SQLException {
        // Changes the row's id in the table to the new id, and returns the number of rows updated.
        return _inner.updateId(extrato, id);
    }

    @Override
    public int create(Collection<Extrato> collection) throws SQLException {
        // Returns the total number of rows inserted for all elements of the collection.
        return _inner.create(collection);
    }

    @Override
    public int delete(Collection<Extrato> collection) throws SQLException {
        return _inner.delete(collection);
    }

    @Override
    public CloseableIterator<Extrato> iterator(int resultFlags) {
        // resultFlags are passed through as-is to the inner Dao, which uses them when opening the
        // database results.
        return _inner.iterator(resultFlags);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, DataType[] dataTypes, RawRowObjectMapper<UO> rowMapper, String... arguments) throws SQLException {
        return _inner.queryRaw(query, dataTypes, rowMapper, arguments);
    }

    @Override
    public int update(PreparedUpdate<Extrato> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    @Override
    public int delete(PreparedDelete<Extrato> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    @Override
    public CloseableIterator<Extrato> iterator(PreparedQuery<Extrato> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String query, DataType[] dataTypes, String... arguments) throws SQLException {
        // Each row comes back as an Object array whose entries are converted by the dataTypes
        // given, one per column in order.
        return _inner.queryRaw(query, dataTypes, arguments);
    }

    @Override
    public CloseableIterator<Extrato> iterator(PreparedQuery<Extrato> preparedQuery, int resultFlags) throws SQLException {
        // Like iterator(preparedQuery) but also passes resultFlags to the inner Dao, so both the
        // query and the flags stay under the caller's control.
        return _inner.iterator(preparedQuery, resultFlags);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, DatabaseResultsMapper<UO> resultsMapper, String... arguments) throws SQLException {
        // The results mapper is called once per row with the raw database results and builds the
        // object returned for that row.
        return _inner.queryRaw(query, resultsMapper, arguments);
    }
}
