/*
 * Collects patients and their series during a PACS import. When importFinished is called, it logs
 * summaries of repeated patient ids, of studies with several series and of patients with several
 * series. A patient's series set is created when foundPatients first sees its pacsId, so
 * foundPatientSeries needs that pacsId to have been seen first. Patients that share a pacsId are
 * gathered as collisions, and their series are merged into one set under that id. State is never
 * cleared, so each importFinished call reports everything seen so far.
 */
package pl.edu.sybeto.jaws.pacs.client.impl.stats;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.jaws.services.model.pacs.Patient;
import pl.edu.sybeto.jaws.services.model.pacs.Series;
import pl.edu.sybeto.jaws.services.model.pacs.Study;

/**
 * Log information about data received from PACS system.
 */
public class LoggingPacsDataStats implements PacsDataStats {
    private static final Logger log = LoggerFactory.getLogger(LoggingPacsDataStats.class);

    /**
     * Counts every patient passed in, duplicates included.
     */
    private int patientsCount;

    /**
     * Holds only the first patient seen for each pacsId.
     */
    private Map<String, Patient> patientsByPacsId = new HashMap<>();
    /**
     * Each list holds all patients sharing the id, starting with the one imported first; an id
     * appears here only once it has at least two patients.
     */
    private Map<String, List<Patient>> collisionsByPacsId = new LinkedHashMap<>();
    /**
     * One set per pacsId, shared by all patients with that id.
     */
    private Map<String, Set<Series>> seriesByPatientPacsId = new LinkedHashMap<>();
    private Map<Study, Set<Series>> seriesByStudy = new LinkedHashMap<>();

    @Override
    public void foundPatients(Collection<Patient> patients) {
        patientsCount += patients.size();

        for (var patient : patients) {
            if (hasCollision(patient.getPacsId())) {
                // we already know about collision of this pacsId
                addAnotherCollision(patient);
            } else {
                var alreadyImported = patientsByPacsId.get(patient.getPacsId());
                if (alreadyImported != null) {
                    // this is the first duplicate of this pacsId
                    addNewCollision(alreadyImported, patient);
                } else {
                    // patient with this pacs id was not already imported
                    patientsByPacsId.put(patient.getPacsId(), patient);
                    seriesByPatientPacsId.put(patient.getPacsId(), new LinkedHashSet<>());
                }
            }
        }
    }

    @Override
    public void foundPatientSeries(Patient patient, Collection<Series> seriesList) {
        // Set semantics drop series already recorded under this pacsId.
        seriesByPatientPacsId.get(patient.getPacsId()).addAll(seriesList);
        seriesList.forEach(series -> {
            // Series are grouped by the Study object from getStudy, whichever patient reported
            // them.
            var studySeries = seriesByStudy.get(series.getStudy());
            if (studySeries == null) {
                studySeries = new LinkedHashSet<>();
                seriesByStudy.put(series.getStudy(), studySeries);
            }
            studySeries.add(series);
        });
    }

    @Override
    public void importFinished() {
        logPatientCollisions();
        logStudiesWithMoreThanOneSeries();
        logPatientsWithMoreThanOneSeriesAndWithoutCollision();
    }

    private void logPatientCollisions() {
        // additional stats for patients collisions
        var collisionCountBySize = new TreeMap<Integer, Integer>();
        // Maps collision size to the number of pacsIds with that size, in ascending order of size.
        collisionsByPacsId.forEach((pacsId, collisions) ->
                collisionCountBySize.compute(collisions.size(), (k, v) -> v == null? 1 : v + 1));
        // Sums size times count; for example, ids A and B with 2 patients each and C with 3 give
        // {2=2, 3=1} and 2*2 + 3*1 = 7 patients.
        var patientsWithCollisionsCount = collisionCountBySize.entrySet().stream()
                .mapToInt(e -> e.getKey() * e.getValue()).sum();

        log.info("{} patients imported, {} patient id collisions, {} patients with colliding id",
                patientsCount, collisionsByPacsId.size(), patientsWithCollisionsCount);

        log.info("Collision counts by size");
        collisionCountBySize.forEach((k, v) -> log.info("\t{} patients with same id: {} different ids", k, v));

        log.info("Collisions by patient id with different number of patients and series"
                + " (patient id, number of patients, number of series)");
        // For example, an id with two patients but three series is listed here, while one with two
        // patients and two series goes to the next list.
        collisionsByPacsId.entrySet().stream()
                .filter(entry -> patientSeriesCount(entry.getKey()) != entry.getValue().size())
                .forEach(entry -> {
                    var pacsId = entry.getKey();
                    var collisions = entry.getValue();
                    log.info("\t{}: {} patients, {} series", pacsId, collisions.size(),
                            patientSeriesCount(entry.getKey()));
                });

        log.info("Collisions by patient id with same number of patients and series (patient id, number of patients)");
        collisionsByPacsId.entrySet().stream()
                .filter(entry -> patientSeriesCount(entry.getKey()) == entry.getValue().size())
                .forEach(entry -> {
                    var pacsId = entry.getKey();
                    var collisions = entry.getValue();
                    log.info("\t{}: {} patients", pacsId, collisions.size());
                });
    }

    private int patientSeriesCount(String pacsId) {
        // Counts distinct series across all patients that share the id.
        return seriesByPatientPacsId.get(pacsId).size();
    }

    private void logStudiesWithMoreThanOneSeries() {
        List<Map.Entry<Study, Set<Series>>> studiesWithMoreThanOneSeries = seriesByStudy.entrySet().stream()
            .filter(entry -> entry.getValue().size() > 1).collect(Collectors.toList());

        log.info("{} studies with more than one series", studiesWithMoreThanOneSeries.size());
        studiesWithMoreThanOneSeries.forEach(entry -> {
            Study study = entry.getKey();
            // Each study must have its patient set, or this line fails with a
            // NullPointerException.
            log.info("\t{} {}: {} series",
                    study.getPatient().getPacsId(), study.getPacsId(), entry.getValue().size());
        });
    }

    private void logPatientsWithMoreThanOneSeriesAndWithoutCollision() {
        var multipleSeries = seriesByPatientPacsId.entrySet().stream()
                // filter patients with more than one series
                .filter(entry -> entry.getValue().size() > 1)
                // filter patients without collisions
                .filter(entry -> !collisionsByPacsId.containsKey(entry.getKey()))
                .collect(Collectors.toList());

        log.info("{} patients with more than one series and without collision", multipleSeries.size());
        multipleSeries.forEach(entry -> {
            var patientSeries = entry.getValue();
            log.info("\t{}: {} series", entry.getKey(), patientSeries.size());
        });
    }

    private boolean hasCollision(String pacsId) {
        return collisionsByPacsId.containsKey(pacsId);
    }

    private boolean addAnotherCollision(Patient patient) {
        return collisionsByPacsId.get(patient.getPacsId()).add(patient);
    }

    private void addNewCollision(Patient patient, Patient collidingPatient) {
        // The list starts with the earlier patient, then the newly found duplicate.
        collisionsByPacsId.put(patient.getPacsId(), Lists.newArrayList(patient, collidingPatient));
    }
}
