/*
 * Wraps an ORMLite Dao for CampanhaOpcao rows, forwarding each interface method unchanged to a
 * wrapped Dao and adding buscaPorCampanha to look up options by campaign id and parent option id.
 * The helper builds its query with this class's queryBuilder(), which comes from the delegate, so
 * it shares the delegate's table, connection source and cache. All state, such as the object
 * cache, observers, thread connections and open iterators, stays in the wrapped Dao, and the
 * wrapper keeps only the reference.
 */
package com.sysaro.sistema.database.dao;

import com.sysaro.sistema.database.model.CampanhaOpcao;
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
 * Envolve o Dao padrão para adicionar código específico para opções de campanha
 */
public class DaoCampanhaOpcao implements Dao<CampanhaOpcao, Integer> {
    /**
     * The single delegate for every call; it is final, so the wrapper never switches to a
     * different table or connection source.
     */
    private final Dao<CampanhaOpcao, Integer> _inner;

    /**
     * Stores the delegate as given with no null check, so a null argument makes every later call
     * throw NullPointerException.
     */
    public DaoCampanhaOpcao(Dao<CampanhaOpcao, Integer> inner) {
        _inner = inner;
    }

    /**
     * Returns every option whose campanhaId equals campanhaId and whose opcaoPaiId equals
     * opcaoPai, as a list that is empty rather than null when nothing matches. Both arguments are
     * primitive ints compared with SQL equality, so rows whose opcaoPaiId is NULL are never
     * returned, because equality with NULL is not true in SQL. For example, buscaPorCampanha(3, 7)
     * yields only rows with campanhaId 3 and opcaoPaiId 7. No ORDER BY is set, so the order of the
     * list is unspecified. The column names are plain strings checked only at run time.
     */
    public List<CampanhaOpcao> buscaPorCampanha(int campanhaId, int opcaoPai) throws SQLException {
        return queryBuilder().where()
                .eq("campanhaId", campanhaId)
                .and()
                .eq("opcaoPaiId", opcaoPai)
                .query();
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
    public CloseableIterator<CampanhaOpcao> closeableIterator() {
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
    public DeleteBuilder<CampanhaOpcao, Integer> deleteBuilder() {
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
    public Class<CampanhaOpcao> getDataClass() {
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
    public RawRowMapper<CampanhaOpcao> getRawRowMapper() {
        return _inner.getRawRowMapper();
    }

    @Override
    public GenericRowMapper<CampanhaOpcao> getSelectStarRowMapper() throws SQLException {
        return _inner.getSelectStarRowMapper();
    }

    @Override
    public CloseableWrappedIterable<CampanhaOpcao> getWrappedIterable() {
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
    public List<CampanhaOpcao> query(PreparedQuery<CampanhaOpcao> preparedQuery) throws SQLException {
        return _inner.query(preparedQuery);
    }

    @Override
    public QueryBuilder<CampanhaOpcao, Integer> queryBuilder() {
        return _inner.queryBuilder();
    }

    @Override
    public List<CampanhaOpcao> queryForAll() throws SQLException {
        return _inner.queryForAll();
    }

    @Override
    public List<CampanhaOpcao> queryForEq(String s, Object o) throws SQLException {
        return _inner.queryForEq(s, o);
    }

    @Override
    public List<CampanhaOpcao> queryForFieldValues(Map<String, Object> map) throws SQLException {
        return _inner.queryForFieldValues(map);
    }

    @Override
    public List<CampanhaOpcao> queryForFieldValuesArgs(Map<String, Object> map) throws SQLException {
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
    public void setObjectFactory(ObjectFactory<CampanhaOpcao> objectFactory) {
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
    public UpdateBuilder<CampanhaOpcao, Integer> updateBuilder() {
        return _inner.updateBuilder();
    }

    @Override
    public int updateRaw(String s, String... strings) throws SQLException {
        return _inner.updateRaw(s, strings);
    }

    @Override
    public void assignEmptyForeignCollection(CampanhaOpcao campanhaOpcao, String s) throws SQLException {
        _inner.assignEmptyForeignCollection(campanhaOpcao, s);
    }

    @Override
    public long countOf(PreparedQuery<CampanhaOpcao> preparedQuery) throws SQLException {
        return _inner.countOf(preparedQuery);
    }

    @Override
    public int create(CampanhaOpcao campanhaOpcao) throws SQLException {
        return _inner.create(campanhaOpcao);
    }

    @Override
    public CampanhaOpcao createIfNotExists(CampanhaOpcao campanhaOpcao) throws SQLException {
        // Returns the row already stored when the object's id exists, otherwise inserts the given
        // object and returns it.
        return _inner.createIfNotExists(campanhaOpcao);
    }

    @Override
    public CreateOrUpdateStatus createOrUpdate(CampanhaOpcao campanhaOpcao) throws SQLException {
        // Inserts when no row has the object's id and updates otherwise; the status tells which
        // happened.
        return _inner.createOrUpdate(campanhaOpcao);
    }

    @Override
    public int delete(CampanhaOpcao campanhaOpcao) throws SQLException {
        return _inner.delete(campanhaOpcao);
    }

    @Override
    public int deleteById(Integer integer) throws SQLException {
        return _inner.deleteById(integer);
    }

    @Override
    public Integer extractId(CampanhaOpcao campanhaOpcao) throws SQLException {
        // Reads the id field from the object without touching the database.
        return _inner.extractId(campanhaOpcao);
    }

    @Override
    public CloseableWrappedIterable<CampanhaOpcao> getWrappedIterable(PreparedQuery<CampanhaOpcao> preparedQuery) {
        return _inner.getWrappedIterable(preparedQuery);
    }

    @Override
    public boolean idExists(Integer integer) throws SQLException {
        // Checks whether a row with the given id is stored.
        return _inner.idExists(integer);
    }

    @Override
    public boolean isAutoCommit(DatabaseConnection databaseConnection) throws SQLException {
        return _inner.isAutoCommit(databaseConnection);
    }

    @Override
    public CloseableIterator<CampanhaOpcao> iterator() {
        return _inner.iterator();
    }

    @Override
    public CampanhaOpcao mapSelectStarRow(DatabaseResults databaseResults) throws SQLException {
        return _inner.mapSelectStarRow(databaseResults);
    }

    @Override
    public String objectToString(CampanhaOpcao campanhaOpcao) {
        return _inner.objectToString(campanhaOpcao);
    }

    @Override
    public boolean objectsEqual(CampanhaOpcao campanhaOpcao, CampanhaOpcao campanhaOpcao2) throws SQLException {
        // Compares the two objects field by field through the delegate's mapping rather than with
        // equals.
        return _inner.objectsEqual(campanhaOpcao, campanhaOpcao2);
    }

    @Override
    public CampanhaOpcao queryForFirst(PreparedQuery<CampanhaOpcao> preparedQuery) throws SQLException {
        // Yields null when the prepared query returns no rows.
        return _inner.queryForFirst(preparedQuery);
    }

    @Override
    public CampanhaOpcao queryForId(Integer integer) throws SQLException {
        // Yields null when no row has the given id.
        return _inner.queryForId(integer);
    }

    @Override
    public List<CampanhaOpcao> queryForMatching(CampanhaOpcao campanhaOpcao) throws SQLException {
        return _inner.queryForMatching(campanhaOpcao);
    }

    @Override
    public List<CampanhaOpcao> queryForMatchingArgs(CampanhaOpcao campanhaOpcao) throws SQLException {
        // Like queryForMatching, but the object's field values are bound as arguments instead of
        // written into the SQL text.
        return _inner.queryForMatchingArgs(campanhaOpcao);
    }

    @Override
    public CampanhaOpcao queryForSameId(CampanhaOpcao campanhaOpcao) throws SQLException {
        // Looks up the stored row with the same id as the given object, or null when there is
        // none.
        return _inner.queryForSameId(campanhaOpcao);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, RawRowMapper<UO> rawRowMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, rawRowMapper, strings);
    }

    @Override
    public int refresh(CampanhaOpcao campanhaOpcao) throws SQLException {
        // Replaces the object's fields with the values currently stored for its id.
        return _inner.refresh(campanhaOpcao);
    }

    @Override
    public void setObjectCache(ObjectCache objectCache) throws SQLException {
        _inner.setObjectCache(objectCache);
    }

    @Override
    public int update(CampanhaOpcao campanhaOpcao) throws SQLException {
        return _inner.update(campanhaOpcao);
    }

    @Override
    public int updateId(CampanhaOpcao campanhaOpcao, Integer integer) throws SQLException {
        // Moves the object's row to the given new id, so references to the old id stop matching.
        return _inner.updateId(campanhaOpcao, integer);
    }

    @Override
    public int create(Collection<CampanhaOpcao> collection) throws SQLException {
        // Inserts every object in the collection and returns the total rows inserted as reported
        // by the delegate.
        return _inner.create(collection);
    }

    @Override
    public int delete(Collection<CampanhaOpcao> collection) throws SQLException {
        // Deletes the rows of all objects in the collection and returns the count the delegate
        // reports.
        return _inner.delete(collection);
    }

    @Override
    public CloseableIterator<CampanhaOpcao> iterator(int i) {
        return _inner.iterator(i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DataType[] dataTypes, RawRowObjectMapper<UO> rawRowObjectMapper, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, rawRowObjectMapper, strings);
    }

    @Override
    public int update(PreparedUpdate<CampanhaOpcao> preparedUpdate) throws SQLException {
        return _inner.update(preparedUpdate);
    }

    @Override
    public int delete(PreparedDelete<CampanhaOpcao> preparedDelete) throws SQLException {
        return _inner.delete(preparedDelete);
    }

    @Override
    public CloseableIterator<CampanhaOpcao> iterator(PreparedQuery<CampanhaOpcao> preparedQuery) throws SQLException {
        return _inner.iterator(preparedQuery);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String s, DataType[] dataTypes, String... strings) throws SQLException {
        return _inner.queryRaw(s, dataTypes, strings);
    }

    @Override
    public CloseableIterator<CampanhaOpcao> iterator(PreparedQuery<CampanhaOpcao> preparedQuery, int i) throws SQLException {
        // The int is forwarded untouched as result flags; close the iterator when finished to
        // release its statement.
        return _inner.iterator(preparedQuery, i);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String s, DatabaseResultsMapper<UO> databaseResultsMapper, String... strings) throws SQLException {
        // The mapper receives each row's raw results and builds one value per row; close the
        // results when finished.
        return _inner.queryRaw(s, databaseResultsMapper, strings);
    }
}
