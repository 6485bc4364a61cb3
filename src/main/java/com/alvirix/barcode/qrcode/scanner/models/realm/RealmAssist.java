/*
 * A single shared helper opens the app's Realm database and wraps every read and write of barcode
 * and logo records kept there. initRealm must run first, because it builds the configuration and
 * stores the one Realm instance that all other methods query through. Queries return live
 * RealmResults built from a filter on rawData, sourceCreated or isFavorite, plus a sort whose
 * field and direction arrays are chosen by an integer sort code. Writes and deletes each run
 * inside their own executeTransaction block, which Realm requires for any change to managed
 * objects.
 */
package com.alvirix.barcode.qrcode.scanner.models.realm;

import android.content.Context;

import com.alvirix.barcode.qrcode.scanner.misc.MyRuntimeException;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one Realm instance for the process behind a lazily created singleton; the private
 * constructor forces callers through getInstance.
 */
public class RealmAssist {
    /**
     * Passed to the Realm configuration together with the migration; Realm compares it with the
     * version stored in the database file to decide whether the migration must run on open.
     */
    private static final int SCHEMA_VERSION = 6;

    private static RealmAssist shared;
    /**
     * Null until initRealm runs, so any query or write made before that call fails with a
     * NullPointerException.
     */
    private Realm mRealm;

    private static final String TAG = "RealmAssist";

    /**
     * Creates the instance on first call and returns the same object afterwards; the check and the
     * assignment are not synchronized, so the first call is expected to come from one thread.
     */
    public static RealmAssist getInstance() {
        if (shared == null) {
            shared = new RealmAssist();
        }
        return shared;
    }

    /**
     * Reports one of three outcomes as a message string rather than a boolean: the table is
     * missing, the table already has the field, or the field is absent from an existing table.
     */
    public String checkTableHasField(String table, String field) {
        RealmSchema schema = mRealm.getSchema();
        if (!schema.contains(table)) {
            return "Table: " + table + " not exist";
        } else {
            RealmObjectSchema userSchema = schema.get(table);
            if (userSchema.hasField(field)) {
                return "Table " + table + " already contain field: " + field;
            }
        }

        return "Field not exist";
    }

    public boolean checkExistTable(String tableName) {
        RealmSchema schema = mRealm.getSchema();
        return schema.contains(tableName);
    }

    /**
     * Deletion of managed results is only allowed inside a write transaction, so the query and
     * deleteAllFromRealm both run in the transaction body.
     */
    public void clearAllBarcode() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BarcodeRealmObject> entities = getAllBarcode();
                if (entities != null) {
                    entities.deleteAllFromRealm();
                }
            }
        });
    }

    public void clearAllCreatedBarcode() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BarcodeRealmObject> entities = getAllCreatedBarcode();
                if (entities != null) {
                    entities.deleteAllFromRealm();
                }
            }
        });
    }

    /**
     * Deletes only rows whose isFavorite is true, the same set that getAllFavoritesBarcode
     * returns.
     */
    public void clearAllFavoritesBarcode() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BarcodeRealmObject> entities = getAllFavoritesBarcode();
                if (entities != null) {
                    entities.deleteAllFromRealm();
                }
            }
        });
    }

    /**
     * getAllFavoritesCreatedBarcode does not filter on isFavorite, so this removes every row with
     * sourceCreated 1, favourites and non-favourites alike.
     */
    public void clearAllFavoritesCreatedBarcode() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BarcodeRealmObject> entities = getAllFavoritesCreatedBarcode();
                if (entities != null) {
                    entities.deleteAllFromRealm();
                }
            }
        });
    }

    /**
     * As with the created variant, this deletes every row with sourceCreated 0, because the query
     * only orders by isFavorite.
     */
    public void clearAllFavoritesScannedBarcode() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BarcodeRealmObject> entities = getAllFavoritesScannedBarcode();
                if (entities != null) {
                    entities.deleteAllFromRealm();
                }
            }
        });
    }

    public void clearAllLogo() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Removes every LogoRealmObject in one call instead of querying them first.
                realm.delete(LogoRealmObject.class);
            }
        });
    }

    public void clearAllScannedBarcode() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<BarcodeRealmObject> entities = getAllScannedBarcode();
                if (entities != null) {
                    entities.deleteAllFromRealm();
                }
            }
        });
    }

    /**
     * The entity must be a managed object from this Realm. Listeners registered on it are detached
     * first so none are left attached to the deleted object.
     */
    public void deleteBarcode(final BarcodeRealmObject entity) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                entity.removeAllChangeListeners();
                entity.deleteFromRealm();
            }
        });
    }

    public RealmResults<BarcodeRealmObject> getAllBarcode() {
        return mRealm.where(BarcodeRealmObject.class)
                .findAll();
    }

    /**
     * Matches rawData containing key, ignoring case, then sorts by the fields chosen from the sort
     * code. Realm needs the field array and the direction array to be the same length, and each
     * branch keeps them paired. For example, sort 1 gives barcodeTitle ascending then timeCreated
     * descending, and sort 2 gives qrCodeType then timeCreated, both descending.
     */
    public RealmResults<BarcodeRealmObject> getAllBarcodeByKeyAndSort(String key, int sort) {
        List<String> fieldSorts = new ArrayList<>();
        List<Sort> sorts = new ArrayList<>();
        // Seeds one descending entry that the 0 branch uses as is, the 2 and default branches
        // extend to two, and the 1 branch replaces.
        sorts.add(Sort.DESCENDING);

        if (sort == 0) {
            fieldSorts.add("timeCreated");
        } else if (sort == 2) {
            fieldSorts.add("qrCodeType");
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 1) {
            fieldSorts.add("barcodeTitle");
            fieldSorts.add("timeCreated");
            sorts.clear();
            sorts.add(Sort.ASCENDING);
            sorts.add(Sort.DESCENDING);
        } else {
            fieldSorts.add("sourceCreated");
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        }
        // Converts both lists into arrays, the form the multi-field sort of the Realm query takes.
        String[] fields = new String[fieldSorts.size()];
        fields = fieldSorts.toArray(fields);
        Sort[] sortsArray = new Sort[sorts.size()];
        sortsArray = sorts.toArray(sortsArray);
        return mRealm.where(BarcodeRealmObject.class)
                .contains("rawData",
                        key,
                        Case.INSENSITIVE)
                .sort(fields, sortsArray)
                .findAll();
    }

    public BarcodeRealmObject getBarcodeEntityById(String Id) {
        return mRealm.where(BarcodeRealmObject.class).equalTo("id", Id).findFirst();
    }

    public RealmResults<BarcodeRealmObject> getAllCreatedBarcode() {
        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("sourceCreated", 1)
                .findAll();
    }

    /**
     * Restricted to rows with sourceCreated 1. Code 4 puts favourites first (true sorts above
     * false when descending) and then the newest; any code other than 0, 1, 2 or 4 sorts on
     * sourceCreated, which is constant here, so in practice the order is newest first.
     */
    public RealmResults<BarcodeRealmObject> getAllCreatedBarcodeByKeyAndSort(String key, int sort) {
        List<String> fieldSorts = new ArrayList<>();
        List<Sort> sorts = new ArrayList<>();

        if (sort == 0) {
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 2) {
            fieldSorts.add("qrCodeType");
            sorts.add(Sort.DESCENDING);
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 1) {
            fieldSorts.add("barcodeTitle");
            sorts.add(Sort.ASCENDING);

            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 4) {
            fieldSorts.add("isFavorite");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else {
            fieldSorts.add("sourceCreated");
            sorts.add(Sort.ASCENDING);
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        }

        String[] fields = new String[fieldSorts.size()];
        fields = fieldSorts.toArray(fields);
        Sort[] sortsArray = new Sort[sorts.size()];
        sortsArray = sorts.toArray(sortsArray);

        return mRealm.where(BarcodeRealmObject.class)
                .contains("rawData", key, Case.INSENSITIVE)
                .equalTo("sourceCreated", 1)
                .sort(fields, sortsArray)
                .findAll();
    }

    /**
     * Filters only on sourceCreated 1 and a case-insensitive rawData match; isFavorite affects
     * only the order. Code 1 sorts by title alone, with no time tiebreak, while code 2 orders by
     * type, then favourites first, then newest.
     */
    public RealmResults<BarcodeRealmObject> getAllFavoritedCreatedBarcodeByKeyAndSort(String key, int sort) {
        List<String> fieldSorts = new ArrayList<>();
        List<Sort> sorts = new ArrayList<>();

        if (sort == 0) {
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 2) {
            fieldSorts.add("qrCodeType");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("isFavorite");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 1) {
            fieldSorts.add("barcodeTitle");
            sorts.add(Sort.ASCENDING);
        } else {
            fieldSorts.add("sourceCreated");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("isFavorite");
            sorts.add(Sort.DESCENDING);
        }
        String[] fields = new String[fieldSorts.size()];
        fields = fieldSorts.toArray(fields);

        Sort[] sortsArray = new Sort[sorts.size()];
        sortsArray = sorts.toArray(sortsArray);

        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("sourceCreated", 1)
                .contains("rawData", key, Case.INSENSITIVE)
                .sort(fields, sortsArray)
                .findAll();
    }

    public RealmResults<BarcodeRealmObject> getAllFavoritesBarcode() {
        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("isFavorite", true)
                .findAll();
    }

    /**
     * Favourites only, ordered by the field named created, newest first.
     */
    public RealmResults<BarcodeRealmObject> getFavoritesBarcodeSortByTime() {
        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("isFavorite", true)
                .sort("created", Sort.DESCENDING)
                .findAll();
    }

    /**
     * The rawData match here passes no Case argument, so it uses Realm's default case-sensitive
     * matching, unlike the other keyword searches. Code 2 sorts by qrCodeType alone, descending.
     * Any unlisted code sorts on sourceCreated and then timeCreated, both descending.
     */
    public RealmResults<BarcodeRealmObject> getFavoritesBarcodeByKeyAndSort(String key, int sort) {
        List<String> fieldSorts = new ArrayList<>();
        List<Sort> sorts = new ArrayList<>();
        sorts.add(Sort.DESCENDING);

        if (sort == 0) {
            fieldSorts.add("timeCreated");
        } else if (sort == 2) {
            fieldSorts.add("qrCodeType");
        } else if (sort == 1) {
            fieldSorts.add("barcodeTitle");
            sorts.clear();
            sorts.add(Sort.ASCENDING);
        } else {
            fieldSorts.add("sourceCreated");
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        }

        String[] fields = new String[fieldSorts.size()];
        fields = fieldSorts.toArray(fields);
        Sort[] sortsArray = new Sort[sorts.size()];
        sortsArray = sorts.toArray(sortsArray);

        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("isFavorite", true)
                .contains("rawData", key)
                .sort(fields, sortsArray)
                .findAll();
    }

    /**
     * Favourites ordered by qrCodeType ascending, with no secondary order among equal types.
     */
    public RealmResults<BarcodeRealmObject> getFavoritesQRCodeSortByType() {
        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("isFavorite", true)
                .sort("qrCodeType", Sort.ASCENDING)
                .findAll();
    }

    /**
     * Returns every row with sourceCreated 1, not only favourites; favourites come first because
     * true sorts above false in descending order.
     */
    public RealmResults<BarcodeRealmObject> getAllFavoritesCreatedBarcode() {
        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("sourceCreated", 1)
                .sort("isFavorite", Sort.DESCENDING)
                .findAll();
    }

    public RealmResults<BarcodeRealmObject> getAllFavoritesScannedBarcode() {
        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("sourceCreated", 0)
                .sort("isFavorite", Sort.DESCENDING)
                .findAll();
    }

    /**
     * Same sort codes as the created favourites search, but restricted to rows with sourceCreated
     * 0. For example, code 2 orders by qrCodeType, then favourites first, then the newest.
     */
    public RealmResults<BarcodeRealmObject> getAllFavoritesScannedBarcodeByKeyAndSort(String keyword, int sort) {
        List<String> fieldSorts = new ArrayList<>();
        List<Sort> sorts = new ArrayList<>();

        if (sort == 0) {
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 2) {
            fieldSorts.add("qrCodeType");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("isFavorite");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 1) {
            fieldSorts.add("barcodeTitle");
            sorts.add(Sort.ASCENDING);
        } else {
            fieldSorts.add("sourceCreated");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("isFavorite");
            sorts.add(Sort.DESCENDING);
        }

        String[] fields = new String[fieldSorts.size()];
        fields = fieldSorts.toArray(fields);

        Sort[] sortsArray = new Sort[sorts.size()];
        sortsArray = sorts.toArray(sortsArray);

        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("sourceCreated", 0)
                .contains("rawData", keyword, Case.INSENSITIVE)
                .sort(fields, sortsArray)
                .findAll();
    }

    public RealmResults<LogoRealmObject> getAllLogo() {
        // Ordering by id ascending keeps the logo list in a stable order between calls.
        return mRealm.where(LogoRealmObject.class).sort("id", Sort.ASCENDING).findAll();
    }

    public RealmResults<BarcodeRealmObject> getAllScannedBarcode() {
        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("sourceCreated", 0)
                .findAll();
    }

    /**
     * Restricted to rows with sourceCreated 0, with the same code table as the created search.
     * Code 4 lists favourites first and then the newest. Unlisted codes sort on sourceCreated,
     * which is constant under this filter, so the result falls back to newest first.
     */
    public RealmResults<BarcodeRealmObject> getAllScannedBarcodeByKeyAndSort(String key, int sort) {
        List<String> fieldSorts = new ArrayList<>();
        List<Sort> sorts = new ArrayList<>();

        if (sort == 0) {
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 2) {
            fieldSorts.add("qrCodeType");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 1) {
            fieldSorts.add("barcodeTitle");
            sorts.add(Sort.ASCENDING);

            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else if (sort == 4) {
            fieldSorts.add("isFavorite");
            sorts.add(Sort.DESCENDING);
            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        } else {
            fieldSorts.add("sourceCreated");
            sorts.add(Sort.DESCENDING);

            fieldSorts.add("timeCreated");
            sorts.add(Sort.DESCENDING);
        }

        String[] fields = new String[fieldSorts.size()];
        fields = fieldSorts.toArray(fields);

        Sort[] sortsArray = new Sort[sorts.size()];
        sortsArray = sorts.toArray(sortsArray);

        return mRealm.where(BarcodeRealmObject.class)
                .contains("rawData",
                        key,
                        Case.INSENSITIVE)
                .equalTo("sourceCreated", 0)
                .sort(fields, sortsArray)
                .findAll();
    }

    /**
     * Returns every row with sourceCreated 0, newest first; the count argument is not used to
     * limit the result.
     */
    public RealmResults<BarcodeRealmObject> getRecentScannedBarcode(final int count) {
        List<String> fieldSorts = new ArrayList<>();
        List<Sort> sorts = new ArrayList<>();
        fieldSorts.add("timeCreated");
        sorts.add(Sort.DESCENDING);
        String[] fields = new String[fieldSorts.size()];
        fields = fieldSorts.toArray(fields);
        Sort[] sortsArray = new Sort[sorts.size()];
        sortsArray = sorts.toArray(sortsArray);

        return mRealm.where(BarcodeRealmObject.class)
                .equalTo("sourceCreated", 0)
                .sort(fields, sortsArray)
                .findAll();
    }

    /**
     * Exposes the shared instance so callers can run their own queries or transactions on the same
     * Realm.
     */
    public Realm getRealm() {
        return mRealm;
    }

    /**
     * Must be called once, with a Context, before any other method. Realm.init sets up the
     * library, the configuration is made the default, and the default instance is kept for all
     * later calls.
     */
    public void initRealm(Context context) {
        Realm.init(context);
        // Allowing queries and writes on the UI thread is what lets the synchronous findAll and
        // executeTransaction calls in this class run from the main thread.
        RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                .schemaVersion(SCHEMA_VERSION)
                .migration(new MyRealmMigration())
                .allowWritesOnUiThread(true)
                .allowQueriesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(realmConfig);
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Upserts a barcode: an empty id throws inside the transaction, which makes Realm cancel the
     * write and rethrow the exception to the caller.
     */
    public void insertBarcode(final BarcodeRealmObject entity) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (entity.realmGet$id().isEmpty()) {
                    throw new MyRuntimeException("Invalid QrCodeObject Id");
                }
                // A timeCreated of 0 is treated as unset and stamped with the current time, so
                // re-saving an object that already has a creation time keeps it.
                if (entity.realmGet$timeCreated() == 0) {
                    entity.realmSet$timeCreated(System.currentTimeMillis());
                }
                // timeModified is refreshed on every save, including updates of an existing row.
                entity.realmSet$timeModified(System.currentTimeMillis());
                // Inserts the object or, when a row with the same primary key already exists,
                // overwrites that row with this object's values.
                realm.copyToRealmOrUpdate(entity);
            }
        });
    }

    /**
     * Checks only rows with sourceCreated 0 and compares the whole rawData ignoring case, so "ABC"
     * matches a stored "abc" but not "abcd".
     */
    public boolean isScannedBarcodeExistByString(String data) {
        BarcodeRealmObject object = mRealm.where(BarcodeRealmObject.class)
                .equalTo("rawData", data, Case.INSENSITIVE)
                .equalTo("sourceCreated", 0)
                .findFirst();

        if (object != null) {
            return true;
        }
        return false;
    }

    /**
     * Follows the same rules as insertBarcode: an empty id aborts the write, a zero timeCreated is
     * stamped, timeModified is always refreshed, and the row is inserted or overwritten by key.
     */
    public void insertLogo(final LogoRealmObject entity) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (entity.realmGet$id().isEmpty()) {
                    throw new MyRuntimeException("Invalid QrCodeObject Id");
                }
                if (entity.realmGet$timeCreated() == 0) {
                    entity.realmSet$timeCreated(System.currentTimeMillis());
                }
                entity.realmSet$timeModified(System.currentTimeMillis());
                realm.copyToRealmOrUpdate(entity);
            }
        });
    }

    /**
     * Looks the barcode up by id inside the transaction so the managed object can be changed
     * there; an unknown id leaves the database unchanged.
     */
    public void updateFavoriteBarcode(final String Id, final boolean value) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                BarcodeRealmObject entityRealm = getBarcodeEntityById(Id);
                if (entityRealm != null) {
                    entityRealm.realmSet$isFavorite(value);
                    realm.copyToRealmOrUpdate(entityRealm);
                }
            }
        });
    }

    /**
     * Deletes by id instead of by object, and does nothing when no row has that id.
     */
    public void deleteBarcode(final String id) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmObject result = getBarcodeEntityById(id);
                if (result != null) {
                    result.deleteFromRealm();
                }
            }
        });
    }

    /**
     * Private so that the instance can only be obtained through getInstance.
     */
    private RealmAssist() {
    }
}
