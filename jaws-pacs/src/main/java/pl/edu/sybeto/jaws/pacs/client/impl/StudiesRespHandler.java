/*
 * Builds a tree of studies, series and instances from DICOM query responses that arrive one at a
 * time in onDimseRSP. Each pending response that carries a data set is counted. Its study, series
 * and SOP instance UIDs are then looked up or created in turn, and a level is reached only when
 * the level above has a non-blank UID. Studies and series are kept in insertion-ordered maps keyed
 * by UID, so later responses reuse the same objects. Results are read through getFoundStudies and
 * getSeriesAndInstances once the exchange is over.
 */
package pl.edu.sybeto.jaws.pacs.client.impl;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.net.Association;
import org.dcm4che3.net.DimseRSPHandler;
import org.dcm4che3.net.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.jaws.services.model.pacs.Instance;
import pl.edu.sybeto.jaws.services.model.pacs.Modality;
import pl.edu.sybeto.jaws.services.model.pacs.Series;
import pl.edu.sybeto.jaws.services.model.pacs.Study;

public class StudiesRespHandler extends DimseRSPHandler implements DicomRespHandler {
	private static final Logger log = LoggerFactory.getLogger(StudiesRespHandler.class);

	/**
	 * Counts pending responses that carried a data set, including those with a blank study UID
	 * that add nothing to the maps.
	 */
	private int counter;
	private final Map<String, Study> studies = new LinkedHashMap<>();
	/**
	 * Keyed by series UID; a series takes its modality and date only from the response that first
	 * creates it.
	 */
	private final Map<String, Series> seriesMap = new LinkedHashMap<>();
	/**
	 * Every Series created by getOrCreateSeries gets an empty list here at once, which addInstance
	 * relies on when it calls get.
	 */
	private final Map<Series, List<Instance>> seriesInstances = new LinkedHashMap<>();

	public StudiesRespHandler(int msgId) {
		super(msgId);
	}

	@Override
	public int getCounter() {
		return counter;
	}

	/**
	 * Returns the live values view of the study map in first-seen order, not a copy.
	 */
	public Collection<Study> getFoundStudies() {
		return studies.values();
	}

	/**
	 * Returns the internal map itself, so changes made by a caller affect this handler's state.
	 */
	public Map<Series, List<Instance>> getSeriesAndInstances() {
		return seriesInstances;
	}

	@Override
    public void onDimseRSP(Association as, Attributes cmd, Attributes data) {
        log.trace("Studies data handler received response");
		super.onDimseRSP(as, cmd, data);
        int status = cmd.getInt(Tag.Status, -1);
        // Only pending statuses are processed; a response with any other status changes nothing
        // here.
        if (Status.isPending(status)) {
        	if (data != null) {
	        	counter++;
	            String studyUID = data.getString(Tag.StudyInstanceUID);
	    		if (StringUtils.isNotBlank(studyUID)) {
	    			Study study = getOrCreateStudy(studyUID, data);

		            String seriesUID = data.getString(Tag.SeriesInstanceUID);
		    		if (StringUtils.isNotBlank(seriesUID)) {
		    			Series series = getOrCreateSeries(seriesUID, data);
	    			   	// The study link is set on every matching response, so an existing series
	    			   	// is attached to the study named by the latest response.
	    			   	series.setStudy(study);

		    			String instanceUID = data.getString(Tag.SOPInstanceUID);
			    		if (StringUtils.isNotBlank(instanceUID)) {
			    			// There is no duplicate check, so a repeated SOP instance UID adds a
			    			// second Instance to the series list.
			    			addInstance(data, series, instanceUID);
			    		}
		    		}
	    		}
    		} else {
    			log.trace("Received empty data in studies data handler.");
    		}
        }
    }

	private void addInstance(Attributes data, Series series, String instanceUID) {
		Instance instance = new Instance(instanceUID);

		addInstanceNumber(data, instance);
		addInstanceAcquisitionDate(data, instance);
		addInstanceFramesNumber(data, instance);

		instance.setSeries(series);
		seriesInstances.get(series).add(instance);
	}

	private void addInstanceFramesNumber(Attributes data, Instance instance) {
		int numberOfFrames = data.getInt(Tag.NumberOfFrames, -1);
		// -1 marks a missing tag and becomes null; for example, an absent NumberOfFrames gives
		// null, while a value of 3 gives 3.
		instance.setNumberOfFrames(numberOfFrames == -1 ? null : numberOfFrames);
	}

	private Study getOrCreateStudy(String studyUID, Attributes data) {
        Preconditions.checkNotNull(studyUID);
		Study study = studies.get(studyUID);
		if (study == null) {
			study = new Study(studyUID);
			// The study date is read only when the study is created; dates in later responses for
			// the same UID are ignored.
			addStudyDate(data, study);
			studies.put(studyUID, study);
		}
		return study;
	}

	private void addStudyDate(Attributes data, Study study) {
		DicomQueryTools.getDateTagValue(data, Tag.StudyDateAndTime)
				.ifPresent(sd -> study.setStudyDate(sd));
	}

	private Series getOrCreateSeries(String seriesUID, Attributes data) {
        Preconditions.checkNotNull(seriesUID);
		Series series = seriesMap.get(seriesUID);
		if (series == null) {
			series = new Series(seriesUID);
			addSeriesModality(data, series);
			addSeriesDate(data, series);
			seriesMap.put(seriesUID, series);

			List<Instance> instances = new ArrayList<>();
			seriesInstances.put(series, instances);
		}
		return series;
	}

	private void addSeriesModality(Attributes data, Series series) {
		DicomQueryTools.getStringTagValue(data, Tag.Modality)
				.ifPresent(mn -> series.setModality(Modality.getByName(mn)));
	}

	private void addSeriesDate(Attributes data, Series series) {
		DicomQueryTools.getDateTagValue(data, Tag.SeriesDateAndTime)
				.ifPresent(d -> series.setSeriesDate(d));
	}

	private void addInstanceNumber(Attributes data, Instance instance) {
		// A missing InstanceNumber gives index 0, so it cannot be told apart from an explicit 0.
		int instanceNumber = data.getInt(Tag.InstanceNumber, 0);
		instance.setIndex(instanceNumber);
	}

	private void addInstanceAcquisitionDate(Attributes data, Instance instance) {
		Date acquisitionDate = data.getDate(Tag.AcquisitionDate);
		instance.setAcquisitionDate(acquisitionDate);
	}

}
