package com.valmeza.android.zenvania.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the store work inbox pages loaded so far for the session. The inbox writes each page
 * through projectDao(); the view model observes the whole list.
 */
public class ZenvaNiaDataFactory {
    private static ZenvaNiaDataFactory instance;
    private final ProjectDao projectDao = new ProjectDao();

    public static synchronized ZenvaNiaDataFactory getInstance() {
        if (instance == null) instance = new ZenvaNiaDataFactory();
        return instance;
    }

    public ProjectDao projectDao() {
        return projectDao;
    }

    /** The inbox projects, in the order the pages arrived; a project id stands once. */
    public static class ProjectDao {
        private final List<ZenvaNiaProject> projects = new ArrayList<>();
        private final MutableLiveData<List<ZenvaNiaProject>> live = new MutableLiveData<>();

        public synchronized void insertAll(List<ZenvaNiaProject> items) {
            if (items == null) return;
            for (ZenvaNiaProject item : items) {
                boolean replaced = false;
                for (int i = 0; i < projects.size(); i++) {
                    String id = projects.get(i).getId();
                    if (id != null && id.equals(item.getId())) {
                        projects.set(i, item);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) projects.add(item);
            }
            live.postValue(new ArrayList<>(projects));
        }

        public synchronized void deleteAll() {
            projects.clear();
            live.postValue(new ArrayList<>(projects));
        }

        public synchronized List<ZenvaNiaProject> getAllNow() {
            return new ArrayList<>(projects);
        }

        public LiveData<List<ZenvaNiaProject>> getAll() {
            return live;
        }
    }
}
